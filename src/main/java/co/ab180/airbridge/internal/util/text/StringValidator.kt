package co.ab180.airbridge.internal.util.text

internal object StringValidator {
    /** An identifier is usable when it is present and not blank. */
    fun isValid(value: String?): Boolean = !value.isNullOrBlank()
}
