/*
 * Joins the event blocker, event seed repository, event store, event transmitter and goal store
 * contracts into one internal interface that a single object can implement.
 */
package co.ab180.airbridge.attribution

import co.ab180.airbridge.event.store.EventBlocker
import co.ab180.airbridge.event.store.EventStore
import co.ab180.airbridge.event.store.EventSeedRepository
import co.ab180.airbridge.event.store.EventTransmitter
import co.ab180.airbridge.event.store.GoalStore

internal interface AirbridgeFacade : EventBlocker, EventSeedRepository, EventStore, EventTransmitter, GoalStore
