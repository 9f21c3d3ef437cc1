/*
 * Creates touch points and tracking links for a placement hash by calling an AttributionApi looked
 * up under this instance's qualifier. Touch point creation picks the API call from the touch point
 * type and wraps every HttpException. Tracking link creation turns the returned short and QR code
 * URLs into Uri values and wraps only 4xx failures.
 */
package co.ab180.airbridge.attribution

import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.core.data.api.AttributionApi
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.di.EventType
import co.ab180.airbridge.core.shared.exception.HttpException
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.json.toUri
import co.ab180.airbridge.json.instanceToHex
import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkInfo
import co.ab180.airbridge.internal.data.remote.response.TrackingLinkResult
import co.ab180.airbridge.throwable.AirbridgeHttpResponseException

/**
 * Placement repository
 */
internal class PlacementRepository(private val qualifier: String) : TrackingLinkRepository {
    /**
     * Resolved through the ServiceLocator delegate with the same qualifier the logger uses, so
     * each qualifier talks to its own AttributionApi binding.
     */
    private val api by ServiceLocator.inject(AttributionApi::class.java, qualifier(qualifier))

    /**
     * Returns created touch point result, if exists
     *
     * @param hash placement hash
     * @param touchPointType 'click' or 'impression'
     * @return fetched touch point result
     */
    override suspend fun createTouchPoint(hash: String, touchPointType: String): TrackingLinkResult? {
        // Logs every call at error level, tagged with this instance's hex form, before any request
        // is made.
        Logger.LoggerManager.getLogger(qualifier).e("PlacementRepository(${this.instanceToHex()})#createTouchPoint: {$hash} {$touchPointType}")
        try {
            return when (touchPointType) {
                EventType.CLICK -> {
                    // Click touch points use a dedicated endpoint that is not given the type
                    // string.
                    api.createClickTouchPoint(hash)
                }
                EventType.IMPRESSION -> {
                    // Impression touch points pass the type string through to the generic
                    // endpoint.
                    api.createTouchPoint(hash, touchPointType)
                }
                else -> {
                    // Thrown inside the try but not an HttpException, so it propagates unchanged
                    // instead of being wrapped.
                    throw IllegalArgumentException("wrong Argument. touchPointType={$touchPointType}")
                }
            }
        } catch (httpException: HttpException) {
            // Wraps any status code, both 4xx and 5xx; a null message becomes an empty string.
            throw AirbridgeHttpResponseException(
                httpException.statusCode,
                httpException.message.orEmpty(),
                "create touch point",
            )
        }
    }

    /**
     * Returns created tracking link result, if exists
     *
     * @param hash placement hash
     * @param params query parameters
     * @return created tracking link result or null
     */
    override suspend fun createTrackingLink(hash: String, params: Map<String, Any?>): AirbridgeTrackingLink? {
        try {
            // Any HttpException thrown by this call goes to the catch below.
            val response: GeneratedTrackingLinkInfo = api.createTrackingLink(hash, params)

            return AirbridgeTrackingLink(
                response.shortURL.toUri(),
                response.qrcodeURL.toUri()
            )
        } catch (httpException: HttpException) {
            // Only client errors (4xx) are reported as response exceptions
            when (httpException.statusCode) {
                in 400..499 -> throw AirbridgeHttpResponseException(
                    httpException.statusCode,
                    httpException.message.orEmpty(),
                    "creating tracking link"
                )
            }
            // For example, a 404 is converted above, while a 503 reaches this line and is rethrown
            // as the original HttpException.
            throw httpException
        }
    }
}
