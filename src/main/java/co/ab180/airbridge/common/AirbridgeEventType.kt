package co.ab180.airbridge.common

/**
 * [AirbridgeEventType] describes type of events that are used by Airbridge.
 */
enum class AirbridgeEventType {
    /**
     * Declaration order fixes the ordinals: INSTALL 0, OPEN 1, DEEPLINK_OPEN 2.
     */
    INSTALL,
    OPEN,
    DEEPLINK_OPEN
}
