/*
 * Turns event requests into calls on the Tracker and GoalService, both resolved under this
 * instance's qualifier. Generic events are logged and sent with an undefined remote request. Store
 * purchases are first converted into an event using the configured purchase environment, then sent
 * through the same trackEvent path with SDK scope. Additional attributes are handed to GoalService
 * once per event type.
 */
package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.common.AirbridgeStoreInAppPurchase
import co.ab180.airbridge.common.Event
import co.ab180.airbridge.core.data.goal.GoalService
import co.ab180.airbridge.core.feature.billing.event.InAppPurchaseEvents
import co.ab180.airbridge.pipeline.Tracker
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.internal.data.remote.model.EventScope
import co.ab180.airbridge.internal.data.remote.model.GoalData
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest

/**
 * qualifierName is kept as a property because every log call looks up its logger by it.
 */
internal class EventTracker(private val qualifierName: String) : EventTrackerContract {

    private val options by ServiceLocator.inject(AirbridgeOption::class.java, qualifier(qualifierName))
    private val tracker by ServiceLocator.inject(Tracker::class.java, qualifier(qualifierName))
    private val goalService by ServiceLocator.inject(GoalService::class.java, qualifier(qualifierName))

    override fun trackEvent(
        triggerType: EventScope,
        event: Event,
        sdkAttributes: Map<String, Any?>?,
    ) {
        Logger.LoggerManager.getLogger(qualifierName).d("Track in-app event: category={${event.category}}")
        tracker.trackEvent(
            RemoteRequest.UNDEFINED,
            triggerType,
            event,
            sdkAttributes,
        )
    }

    override fun trackStoreInAppPurchaseEvent(
        purchase: AirbridgeStoreInAppPurchase,
        semanticAttributes: Map<String, Any?>?,
        customAttributes: Map<String, Any?>?,
    ) {
        // create returns null for a purchase it cannot turn into an event; that case is logged
        // with the raw purchase JSON and nothing is tracked.
        val purchaseEvent = InAppPurchaseEvents.create(
            purchase.purchase,
            semanticAttributes,
            customAttributes,
            options.inAppPurchaseEnvironment,
        ) ?: run {
            Logger.LoggerManager.getLogger(qualifierName)
                .e("Failed to create in-app purchase event: invalid purchase={${purchase.purchase.originalJson}}")
            return
        }

        // sdkAttributes is left at its interface default of null, so purchase events carry none.
        trackEvent(EventScope.SDK, purchaseEvent)
    }

    override fun setAdditionalEventAttributes(
        types: List<AirbridgeEventType>,
        semanticAttributes: Map<String, Any?>?,
        customAttributes: Map<String, Any?>?,
    ) {
        // The first GoalData parameter keeps its default value
        val newData = GoalData(semanticAttributes = semanticAttributes, customAttributes = customAttributes)
        // The same GoalData instance is set for every type, and an empty list sets nothing.
        types.forEach {
            goalService.setAttributes(it, newData)
        }
    }
}
