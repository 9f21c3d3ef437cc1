/*
 * Passes tracking-link impression and click reports to the TrackingLinkService found under this
 * name's qualifier, returning its result unchanged.
 */
package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.core.feature.trackinglink.TrackingLinkService
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator

internal class TrackingLinkTracker(qualifierName: String) : TrackingLinkContract {

    private val linkService by ServiceLocator.inject(TrackingLinkService::class.java, qualifier(qualifierName))

    /**
     * Null callbacks are forwarded as null; the defaults come from the interface.
     */
    override fun impression(trackingLink: String, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean =
        linkService.impression(trackingLink, onSuccess, onFailure)

    override fun click(trackingLink: String, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean =
        linkService.click(trackingLink, onSuccess, onFailure)
}
