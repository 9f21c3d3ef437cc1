/*
 * Stores the finished packet's seed, uuid and body through the repository, then passes the packet
 * on unchanged.
 */
package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.event.model.EventPacket

internal class EventStoringProcessor(private val repository: AirbridgeFacade) : EventPlugin {

    override suspend fun process(event: EventPacket): EventPacket? {
        val seed = event.seed
        // Uuid and body must already be set; if either is missing, it throws
        // IllegalArgumentException.
        val uuid = event.uuid ?: throw IllegalArgumentException("Required value was null.")
        val bodyJson = event.bodyJson ?: throw IllegalArgumentException("Required value was null.")

        repository.storeEvent(seed, uuid, bodyJson)
        return event
    }
}
