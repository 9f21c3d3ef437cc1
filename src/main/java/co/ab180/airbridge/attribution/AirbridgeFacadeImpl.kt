/*
 * Implements the combined facade only through Kotlin class delegation. Each of the five interfaces
 * is forwarded to the matching constructor argument, so the class adds no logic or state of its
 * own. A member declared by two of these interfaces would need an explicit override here.
 */
package co.ab180.airbridge.attribution

import co.ab180.airbridge.event.store.EventBlocker
import co.ab180.airbridge.event.store.EventStore
import co.ab180.airbridge.event.store.EventSeedRepository
import co.ab180.airbridge.event.store.EventTransmitter
import co.ab180.airbridge.event.store.GoalStore

internal class AirbridgeFacadeImpl(
    private val eventBlocker: EventBlocker,
    private val eventSeedRepository: EventSeedRepository,
    private val eventStore: EventStore,
    private val eventTransmitter: EventTransmitter,
    private val goalStore: GoalStore,
) : AirbridgeFacade,
    EventBlocker by eventBlocker,
    EventSeedRepository by eventSeedRepository,
    EventStore by eventStore,
    EventTransmitter by eventTransmitter,
    GoalStore by goalStore
