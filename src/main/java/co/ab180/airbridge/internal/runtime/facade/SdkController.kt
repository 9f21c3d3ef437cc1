/*
 * Routes SDK enabling and the tracking switches to the Tracker, and the in-app purchase switches
 * to the PurchaseTracker. AirbridgeOption is read only to decide whether enabling also starts
 * tracking.
 */
package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.core.feature.purchase.PurchaseTracker
import co.ab180.airbridge.pipeline.Tracker
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator

internal class SdkController(qualifierName: String) : TrackingControl {

    private val options by ServiceLocator.inject(AirbridgeOption::class.java, qualifier(qualifierName))
    private val tracker by ServiceLocator.inject(Tracker::class.java, qualifier(qualifierName))
    private val purchaseTracker by ServiceLocator.inject(PurchaseTracker::class.java, qualifier(qualifierName))

    override fun enableSDK() {
        // With auto start off, enabling changes nothing here, and tracking waits for an explicit
        // startTracking call.
        if (options.isAutoStartTrackingEnabled) {
            startTracking()
        }
    }

    override fun disableSDK() {
    }

    /**
     * Read from the tracker on each access rather than cached, so it reflects the tracker's
     * current state.
     */
    override val isTrackingEnabled: Boolean
        get() = tracker.isTracking()

    override fun startTracking() {
        tracker.startTracking()
    }

    override fun stopTracking() {
        tracker.stopTracking()
    }

    /**
     * Likewise read live from the purchase tracker on every access.
     */
    override val isInAppPurchaseTrackingEnabled: Boolean
        get() = purchaseTracker.isTracking

    override fun startInAppPurchaseTracking() {
        purchaseTracker.startTracking()
    }

    override fun stopInAppPurchaseTracking() {
        purchaseTracker.stopTracking()
    }
}
