package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.event.model.EventPacket

internal class SessionStartingProcessor(private val repository: AirbridgeFacade) : EventPlugin {

    override suspend fun process(event: EventPacket): EventPacket? {
        // Starts the session with the seed as it is, before a goal is attached.
        repository.startSessionIfNeeded(event.seed)

        return event
    }
}
