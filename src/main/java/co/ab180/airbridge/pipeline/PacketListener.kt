package co.ab180.airbridge.pipeline

import co.ab180.airbridge.core.remote.api.response.Payload
import co.ab180.airbridge.core.tracking.pipeline.event.EventSeed
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest

/**
 * Receives each result. The request and the seed may be null.
 */
interface PacketListener {
    fun onResult(result: Payload, request: RemoteRequest?, seed: EventSeed?)
}
