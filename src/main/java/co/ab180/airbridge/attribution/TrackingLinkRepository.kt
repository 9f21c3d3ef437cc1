package co.ab180.airbridge.attribution

import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.internal.data.remote.response.TrackingLinkResult

/**
 * Placement tracking link repository
 */
internal interface TrackingLinkRepository {
    /**
     * Returns created tracking link result, if exists
     *
     * @param hash placement hash
     * @param params query parameters
     * @return created tracking link result or null
     */
    suspend fun createTrackingLink(hash: String, params: Map<String, Any?>): AirbridgeTrackingLink?

    /**
     * Returns created touch point result, if exists
     *
     * @param hash placement hash
     * @param touchPointType 'click' or 'impression'
     * @return created touch point result or null
     */
    suspend fun createTouchPoint(hash: String, touchPointType: String): TrackingLinkResult?
}
