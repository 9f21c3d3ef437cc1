package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.attribution.AirbridgeFacade

internal fun createProcessors(repository: AirbridgeFacade): Array<EventPlugin> {
    // Order matters: uuid must be set before upload, and the upload body before tracking, or later
    // steps throw.
    return arrayOf(
        FilteringProcessor(repository),
        SeedEnrichingProcessor(repository),
        EventStoringProcessor(repository),
        GoalAttachingProcessor(repository),
        UuidAssigningProcessor(repository),
        EventTrackingProcessor(repository)
    )
}
