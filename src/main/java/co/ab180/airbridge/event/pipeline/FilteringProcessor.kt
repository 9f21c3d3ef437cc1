/*
 * Lets a packet through unless the repository reports its seed as blocked.
 */
package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.event.model.EventPacket

internal class FilteringProcessor(private val repository: AirbridgeFacade) : EventPlugin {

    override suspend fun process(event: EventPacket): EventPacket? {
        if (repository.isBlocked(event.seed)) {
            // Blocked seeds yield null instead of a packet.
            return null
        }

        return event
    }
}
