package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.attribution.AirbridgeFacade

internal fun createProcessors(repository: AirbridgeFacade): Array<EventPlugin> {
    // Order matters: uuid must be set before the body is built, and the body before the event is
    // stored, or later steps throw.
    return arrayOf(
        FilteringProcessor(repository),
        UuidAssigningProcessor(repository),
        SessionStartingProcessor(repository),
        GoalAttachingProcessor(repository),
        BodyBuildingProcessor(repository),
        EventStoringProcessor(repository)
    )
}
