/*
 * Adds repository goal data to a packet whose seed has none, choosing the goal by the event type
 * its request type maps to; otherwise it returns the packet unchanged.
 */
package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.event.model.EventPacket
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest

internal class GoalAttachingProcessor(private val repository: AirbridgeFacade) : EventPlugin {

    override suspend fun process(event: EventPacket): EventPacket? {
        if (event.seed.goalData != null) {
            return event
        }

        val type = toAirbridgeEventType(event.seed.eventType) ?: return event
        val goal = repository.getGoal(type) ?: return event
        // Both packet and seed are copied, so the input packet is left as it was.
        return event.copy(seed = event.seed.copy(goalData = goal))
    }

    /**
     * Only install, open and deeplink-open request kinds map; all others give null.
     */
    private fun toAirbridgeEventType(eventType: RemoteRequest): AirbridgeEventType? {
        return when (eventType) {
            RemoteRequest.ORGANIC_INSTALL, RemoteRequest.DEEPLINK_INSTALL -> AirbridgeEventType.INSTALL
            RemoteRequest.ORGANIC_OPEN, RemoteRequest.FOREGROUND_WITH_SESSION_EXPIRED -> AirbridgeEventType.OPEN
            RemoteRequest.DEEPLINK_OPEN, RemoteRequest.DEEPLINK_REOPEN -> AirbridgeEventType.DEEPLINK_OPEN
            else -> null
        }
    }
}
