/*
 * Contract for an event tracker. It can start and stop tracking, set an identifier, register a
 * push token and track events, and it exposes a deferred for AttributionData. close() comes from
 * Closeable. trackEvent defaults to the user scope and no attributes.
 */
package co.ab180.airbridge.pipeline

import co.ab180.airbridge.common.Event
import co.ab180.airbridge.core.model.attribution.AttributionData
import co.ab180.airbridge.internal.data.remote.model.EventScope
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest
import java.io.Closeable
import kotlinx.coroutines.CompletableDeferred

interface Tracker : Closeable {

    fun isTracking(): Boolean

    fun getReadyDeferred(): CompletableDeferred<AttributionData>

    fun startTracking()

    fun stopTracking()

    fun setIdentifier(identifier: String)

    fun registerPushToken(pushToken: String)

    fun trackEvent(request: RemoteRequest, scope: EventScope = EventScope.USER, event: Event?, attributes: Map<String, Any?>? = null)
}
