package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.event.model.EventPacket

internal class BodyBuildingProcessor(private val repository: AirbridgeFacade) : EventPlugin {

    override suspend fun process(event: EventPacket): EventPacket? {
        val seed = event.seed
        // Needs the uuid set by UuidAssigningProcessor; throws IllegalArgumentException if it is
        // missing.
        val uuid = event.uuid ?: throw IllegalArgumentException("Required value was null.")

        // the event is dropped when no body is returned
        return repository.createEventBody(seed, uuid)
            ?.let { event.copy(bodyJson = it) }
    }
}
