package co.ab180.airbridge.internal.runtime.facade

import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.core.model.attribution.AttributionData
import kotlinx.coroutines.Deferred

/**
 * Deeplinks, deferred deeplinks and tracking-link creation. The Boolean results say whether the
 * call was taken up; values arrive through the callbacks.
 */
internal interface DeeplinkContract {

    fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean

    fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean

    fun handleDeferredDeeplink(
        apps: List<AirbridgeInterface>,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?,
    ): Boolean

    fun createTrackingLink(
        channel: String,
        option: Map<String, Any?>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>,
        onFailure: OnFailure?,
    )

    /**
     * Completes with the attribution result of this instance.
     */
    fun getAttributionDeferred(): Deferred<AttributionData>
}
