package co.ab180.airbridge.internal.runtime.facade

/**
 * General tracking and in-app purchase tracking are separate switches, each with its own start,
 * stop and state query; changing one leaves the other as it was.
 */
internal interface TrackingControl {

    /**
     * Enable the SDK. Tracking starts when auto start tracking is enabled.
     */
    fun enableSDK()

    /**
     * Disable the SDK.
     */
    fun disableSDK()

    /**
     * Checks if tracking is enabled.
     *
     * @return Whether tracking is enabled.
     */
    val isTrackingEnabled: Boolean

    /**
     * Start tracking.
     */
    fun startTracking()

    /**
     * Stop tracking.
     */
    fun stopTracking()

    /**
     * Checks if in-app purchase tracking is enabled.
     *
     * @return Whether in-app purchase tracking is enabled.
     */
    val isInAppPurchaseTrackingEnabled: Boolean

    /**
     * Start in-app purchase tracking.
     */
    fun startInAppPurchaseTracking()

    /**
     * Stop in-app purchase tracking.
     */
    fun stopInAppPurchaseTracking()
}
