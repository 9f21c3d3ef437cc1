/*
 * Gives each packet the uuid the repository creates from its seed, replacing any uuid already set.
 */
package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.event.model.EventPacket

internal class UuidAssigningProcessor(private val repository: AirbridgeFacade) : EventPlugin {

    override suspend fun process(event: EventPacket): EventPacket? {
        return event.copy(uuid = repository.createEventUuid(event.seed))
    }
}
