/*
 * Clamping helpers for ByteSize: decimals below zero become zero, and infinite doubles are
 * replaced by finite values, so stored byte counts are never negative and conversions are never
 * infinite.
 */
package co.ab180.airbridge.units

import java.math.BigDecimal

private fun clampNegative(decimal: BigDecimal): BigDecimal =
    if (decimal < BigDecimal.ZERO) BigDecimal.ZERO else decimal

private fun clampInfinite(d: Double): Double =
    if (d == Double.POSITIVE_INFINITY) Double.MAX_VALUE
    else if (d == Double.NEGATIVE_INFINITY) Double.MIN_VALUE
    else d

internal fun Double.sanitize(): Double =
    clampInfinite(this)

internal fun BigDecimal.sanitize(): BigDecimal =
    clampNegative(this)
