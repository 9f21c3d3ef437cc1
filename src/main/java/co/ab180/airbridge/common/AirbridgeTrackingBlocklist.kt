package co.ab180.airbridge.common

/**
 * Identifiers whose collection can be blocked.
 */
enum class AirbridgeTrackingBlocklist(val value: String) {
    GAID("gaid"),
    OAID("oaid"),
    FAID("faid"),
    APP_SET_ID("app_set_id"),
}
