package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.common.AirbridgeStoreInAppPurchase
import co.ab180.airbridge.common.Event
import co.ab180.airbridge.internal.data.remote.model.EventScope

/**
 * Defaults declared here, such as sdkAttributes = null on trackEvent, carry over to
 * implementations, because Kotlin overrides cannot restate them. Either attribute map may be null
 * for purchases and for additional attributes. setAdditionalEventAttributes applies one set of
 * attributes to every listed event type.
 */
internal interface EventTrackerContract {

    /**
     * Track various events and keep users' data as metadata.
     * @param triggerType : The [EventScope] you want to track an event.
     * @param event : Events assume various business actions that occur in the app, such as signups, purchases, on-boarding, invitations, likes, and re-engagement to the app.
     * @param sdkAttributes : Predefined attributes. Recommended parameters and additional custom parameters to enrich analysis.
     */
    fun trackEvent(
        triggerType: EventScope,
        event: Event,
        sdkAttributes: Map<String, Any?>? = null,
    )

    /**
     * Track in-app purchase made with Google Play Store.
     * @param purchase : The [AirbridgeStoreInAppPurchase] that you want to track.
     * @param semanticAttributes : Predefined purchase metrics that provide Airbridge with more contexts about an event. Attributes specified by Airbridge.
     * @param customAttributes : Custom attributes defined by you to track in-app purchases.
     */
    fun trackStoreInAppPurchaseEvent(
        purchase: AirbridgeStoreInAppPurchase,
        semanticAttributes: Map<String, Any?>?,
        customAttributes: Map<String, Any?>?,
    )

    /**
     * Global update
     * Set additional event attributes.
     * @param types : event Types
     * @param semanticAttributes : Predefined semantic attributes specified by Airbridge. Use this to differentiate events with the same name.
     * @param customAttributes : Custom attributes that you can add to different events when making requests.
     */
    fun setAdditionalEventAttributes(
        types: List<AirbridgeEventType>,
        semanticAttributes: Map<String, Any?>?,
        customAttributes: Map<String, Any?>?,
    )
}
