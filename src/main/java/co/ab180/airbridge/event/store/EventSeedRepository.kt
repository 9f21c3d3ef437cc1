package co.ab180.airbridge.event.store

import co.ab180.airbridge.event.model.EventSeed

/**
 * Session, event UUID and event body for event seeds.
 */
internal interface EventSeedRepository {
    fun setUserIdUpdatedTimestamp(timestamp: Long)

    suspend fun startSessionIfNeeded(eventSeed: EventSeed)

    fun createEventUuid(eventSeed: EventSeed): String

    suspend fun createEventBody(eventSeed: EventSeed, uuid: String): String?
}
