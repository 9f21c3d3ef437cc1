package co.ab180.airbridge.event.store

import co.ab180.airbridge.event.model.EventSeed

/**
 * Contract for persisting, serializing and uploading event seeds.
 */
internal interface EventSeedRepository {
    fun setTimestamp(timestamp: Long)

    suspend fun flush(eventSeed: EventSeed)

    fun serialize(eventSeed: EventSeed): String

    suspend fun upload(eventSeed: EventSeed, nudge: String): String?
}
