package co.ab180.airbridge.core.data.api

import co.ab180.airbridge.internal.data.remote.body.EventChunk
import co.ab180.airbridge.internal.data.remote.model.DeferredDeeplinkPriority
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.data.remote.response.DeferredDeeplinkResult
import co.ab180.airbridge.internal.data.remote.response.EventBlockListResult
import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkInfo
import co.ab180.airbridge.internal.data.remote.response.TrackingLinkResult

/**
 * The SDK's server. Every call throws HttpException when the server answers with a status outside
 * 2xx, and IOException when it cannot be reached.
 */
internal interface AttributionApi {

    /**
     * The attribution of this device; empty while the server has none. [timeout] is in
     * milliseconds.
     */
    suspend fun requestAttribution(deviceId: String?, attributionToken: String?, timeout: Int): Map<String, String>

    /**
     * What the tracking link [url] resolves to.
     */
    suspend fun getAppLink(url: String): TrackingLinkResult

    suspend fun getDeferredAppLink(adId: String?, deviceInfo: DeviceInfo): DeferredDeeplinkResult

    /**
     * Sends the deferred deeplink attributions of several apps; returns the name of the app the
     * server picks, or null.
     */
    suspend fun sendDeferredDeeplinkPriority(body: DeferredDeeplinkPriority): String?

    suspend fun createClickTouchPoint(hash: String): TrackingLinkResult?

    suspend fun createTouchPoint(hash: String, type: String): TrackingLinkResult?

    suspend fun createTrackingLink(hash: String, params: Map<String, Any?>): GeneratedTrackingLinkInfo

    suspend fun fetchEventBlockList(): EventBlockListResult

    /**
     * Uploads stored events.
     */
    suspend fun uploadEvents(chunk: EventChunk): HttpResponse
}
