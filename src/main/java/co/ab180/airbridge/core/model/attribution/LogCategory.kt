package co.ab180.airbridge.core.model.attribution

/**
 * Where a deferred deeplink came from. [value] is the stored form; [fromValue] reads it back.
 */
enum class LogCategory(val value: String) {
    Airbridge("airbridge"),
    Meta("meta"),
    Canceled("canceled");

    companion object {
        /**
         * A missing or unknown value reads as [Airbridge].
         */
        fun fromValue(value: String?): LogCategory = entries.firstOrNull { it.value == value } ?: Airbridge
    }
}
