/*
 * Forwards deeplink, deferred-deeplink and tracking-link requests to a DeeplinkManager, and
 * exposes the Tracker's ready deferred as the attribution result. Both collaborators are looked up
 * in the ServiceLocator with the same qualifier, built from qualifierName.
 */
package co.ab180.airbridge.internal.runtime.facade

import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.core.model.attribution.AttributionData
import co.ab180.airbridge.core.feature.deeplink.DeeplinkManager
import co.ab180.airbridge.pipeline.Tracker
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import kotlinx.coroutines.CompletableDeferred

/**
 * The name is used only to build the qualifier for the two lookups below and is not stored.
 */
internal class DeeplinkHandler(qualifierName: String) : DeeplinkContract {

    private val tracker by ServiceLocator.inject(Tracker::class.java, qualifier(qualifierName))
    private val deeplinkManager by ServiceLocator.inject(DeeplinkManager::class.java, qualifier(qualifierName))

    /**
     * Returns whatever the manager returns; the handler adds no checks and passes a null onFailure
     * through unchanged.
     */
    override fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean =
        deeplinkManager.handleDeeplink(intent, onSuccess, onFailure)

    override fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean =
        deeplinkManager.handleDeferredDeeplink(onSuccess, onFailure)

    /**
     * This overload takes other AirbridgeInterface instances, and the list is passed on as given,
     * even when empty.
     */
    override fun handleDeferredDeeplink(
        apps: List<AirbridgeInterface>,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?,
    ): Boolean = deeplinkManager.handleDeferredDeeplink(apps, onSuccess, onFailure)

    /**
     * The return type is inferred from the manager's createTrackingLink.
     */
    override fun createTrackingLink(
        channel: String,
        option: Map<String, Any?>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>,
        onFailure: OnFailure?,
    ) = deeplinkManager.createTrackingLink(channel, option, onSuccess, onFailure)

    /**
     * Callers get whatever deferred getReadyDeferred returns; this handler neither completes nor
     * wraps it.
     */
    override fun getAttributionDeferred(): CompletableDeferred<AttributionData> = tracker.getReadyDeferred()
}
