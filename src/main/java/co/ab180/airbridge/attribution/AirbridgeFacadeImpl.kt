package co.ab180.airbridge.attribution

import co.ab180.airbridge.event.store.EventBlocker
import co.ab180.airbridge.event.store.EventLogger
import co.ab180.airbridge.event.store.EventSeedRepository
import co.ab180.airbridge.event.store.EventTransmitter
import co.ab180.airbridge.event.store.GoalStore

/**
 * Every member is forwarded by Kotlin class delegation to the matching constructor argument.
 * Nothing is overridden here.
 */
internal class AirbridgeFacadeImpl(
    private val blockList: EventBlocker,
    private val packet: EventSeedRepository,
    private val store: EventLogger,
    private val transmit: EventTransmitter,
    private val attributes: GoalStore,
) : AirbridgeFacade,
    EventBlocker by blockList,
    EventSeedRepository by packet,
    EventLogger by store,
    EventTransmitter by transmit,
    GoalStore by attributes
