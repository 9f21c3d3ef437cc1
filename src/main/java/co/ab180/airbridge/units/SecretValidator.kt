/*
 * Accepts exactly 64 ASCII letters or digits; the regex is compiled again on each call.
 */
package co.ab180.airbridge.units

internal fun String.isValidSecret(): Boolean = matches("^[a-zA-Z0-9]{64}$".toRegex())
