package co.ab180.airbridge.core.feature.purchase

/**
 * In-app purchase tracking, switched on and off apart from general tracking.
 */
internal interface PurchaseTracker {

    val isTracking: Boolean

    fun startTracking()

    fun stopTracking()
}
