package co.ab180.airbridge.core.feature.trackinglink

import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess

/**
 * Records impressions and clicks of tracking links. Returns false for a link it cannot take.
 */
internal interface TrackingLinkService {

    fun impression(trackingLink: String, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean

    fun click(trackingLink: String, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean
}
