/*
 * Two lowercase hex digits per byte; masking with 0xff turns byte -1 into "ff".
 */
package co.ab180.airbridge.units

fun ByteArray.toHex(): String {
    return joinToString("") { (it.toInt() and 0xff).toString(16).padStart(2, '0') }
}

fun String?.toHex(): String? {
    return this?.encodeToByteArray()?.toHex()
}
