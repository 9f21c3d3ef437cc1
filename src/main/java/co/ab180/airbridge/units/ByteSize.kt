/*
 * Holds an amount of storage as an exact BigDecimal count of bytes, with factories and conversions
 * for binary prefixes based on 1024. Every factory multiplies its input by a power of 1024 and
 * clamps a negative result to zero through sanitize. Every conversion divides by the same power,
 * turns the result into a Double and replaces infinities.
 */
package co.ab180.airbridge.units

import java.math.BigDecimal

internal class ByteSize(private val bytes: BigDecimal) : Comparable<ByteSize> {
    /**
     * Ordering, equals and hashCode all use the Double form of the byte count, so two sizes that
     * differ only beyond Double precision are treated as equal.
     */
    override fun compareTo(other: ByteSize): Int =
        when {
            this.toBytes() == other.toBytes() -> 0
            this.toBytes() > other.toBytes() -> 1
            else -> -1
        }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ByteSize) {
            return false
        }
        return this.toBytes() == other.toBytes()
    }

    override fun hashCode(): Int = toBytes().hashCode()

    fun toBytes(): Double = bytes.toDouble().sanitize()
    /**
     * Dividing by a power of two always gives a finite decimal, so divide without a rounding
     * context succeeds; for example, ofKibibytes(1.5) stores 1536 bytes, and this returns 1536 /
     * 1024 = 1.5.
     */
    fun toKibibytes(): Double = bytes.divide(kibibyteFactor).toDouble().sanitize()
    fun toMebibytes(): Double = bytes.divide(kibibyteFactor.pow(2)).toDouble().sanitize()
    fun toGibibytes(): Double = bytes.divide(kibibyteFactor.pow(3)).toDouble().sanitize()
    fun toTebibytes(): Double = bytes.divide(kibibyteFactor.pow(4)).toDouble().sanitize()

    companion object Factory {
        private val kibibyteFactor: BigDecimal = BigDecimal(2).pow(10)

        fun ofBytes(bytes: Long): ByteSize =
            ByteSize(BigDecimal(bytes).sanitize())

        fun ofBytes(bytes: Double): ByteSize =
            ByteSize(BigDecimal.valueOf(bytes).sanitize())

        fun ofKibibytes(kibibyte: Double): ByteSize =
            ByteSize(BigDecimal.valueOf(kibibyte).multiply(kibibyteFactor).sanitize())

        fun ofMebibytes(mebibyte: Double): ByteSize =
            ByteSize(BigDecimal.valueOf(mebibyte).multiply(kibibyteFactor.pow(2)).sanitize())

        fun ofGibibytes(gibibyte: Double): ByteSize =
            ByteSize(BigDecimal.valueOf(gibibyte).multiply(kibibyteFactor.pow(3)).sanitize())

        fun ofTebibytes(tebibyte: Double): ByteSize =
            ByteSize(BigDecimal.valueOf(tebibyte).multiply(kibibyteFactor.pow(4)).sanitize())
    }
}
