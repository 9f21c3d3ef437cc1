package co.ab180.airbridge.core.feature.deeplink

import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess

/**
 * Deeplinks, deferred deeplinks and tracking-link creation of one instance. A Boolean result says
 * whether the call was taken up; values arrive through the callbacks.
 */
internal interface DeeplinkManager {

    fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean

    fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean

    fun handleDeferredDeeplink(apps: List<AirbridgeInterface>, onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean

    fun createTrackingLink(
        channel: String,
        option: Map<String, Any?>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>,
        onFailure: OnFailure?,
    )
}
