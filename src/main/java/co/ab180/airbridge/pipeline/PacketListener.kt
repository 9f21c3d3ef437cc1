/*
 * Callback that receives an HTTP response along with its request and event seed, either of which
 * may be null.
 */
package co.ab180.airbridge.pipeline

import co.ab180.airbridge.core.data.api.HttpResponse
import co.ab180.airbridge.event.model.EventSeed
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest

internal interface PacketListener {
    fun onResult(result: HttpResponse, request: RemoteRequest?, seed: EventSeed?)
}
