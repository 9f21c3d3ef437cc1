package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess

/**
 * Both callbacks default to null, so callers may record an impression or click without listening
 * for the result. Implementations inherit these defaults, because Kotlin overrides cannot restate
 * them.
 */
internal interface TrackingLinkContract {

    /**
     * Indicates that a user (guest or member) has seen a specific [co.ab180.airbridge.common.AirbridgeTrackingLink].
     *
     * @param trackingLink The tracking link you want to track an impression for.
     * @param onSuccess This callback is invoked on success.
     * @param onFailure This callback is invoked in case of failure.
     * @return whether the impression is tracked successfully.
     */
    fun impression(trackingLink: String, onSuccess: OnSuccess<Unit>? = null, onFailure: OnFailure? = null): Boolean

    /**
     * Indicates that a user (guest or member) has clicked a specific [co.ab180.airbridge.common.AirbridgeTrackingLink].
     *
     * @param trackingLink The tracking link you want to track a click for.
     * @param onSuccess This callback is invoked on success.
     * @param onFailure This callback is invoked in case of failure.
     * @return whether the click is tracked successfully.
     */
    fun click(trackingLink: String, onSuccess: OnSuccess<Unit>? = null, onFailure: OnFailure? = null): Boolean
}
