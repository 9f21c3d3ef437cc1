package co.ab180.airbridge.core.sdk.attribution.event

import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.core.data.api.AttributionApi
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.event.store.EventTransmitter
import co.ab180.airbridge.internal.data.remote.body.EventChunk
import co.ab180.airbridge.internal.data.remote.body.EventPiece
import co.ab180.airbridge.internal.data.remote.body.EventPieceHeader
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.storage.event.EventStorage

/**
 * Sends the oldest stored events as one batch and removes them once the server took them. A send
 * that fails throws (HttpException, IOException) and leaves the events stored.
 */
internal class DefaultEventTransmitter(private val qualifierName: String) : EventTransmitter {

    private val api by ServiceLocator.inject(AttributionApi::class.java, qualifier(qualifierName))
    private val storage by ServiceLocator.inject(EventStorage::class.java, qualifier(qualifierName))
    private val cache by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifierName))

    /**
     * Returns the server's status code, or null when no event was stored. [block] receives the
     * response headers.
     */
    override suspend fun transmitEvents(block: (Map<String, List<String>>) -> Unit): Int? {
        val events = storage.getEvents().takeIf { it.isNotEmpty() } ?: return null
        val chunk = EventChunk(events.map {
            EventPiece(
                header = EventPieceHeader(
                    signature = it.signature.orEmpty(),
                    timestamp = it.createdAt.toString(),
                    secretId = it.secretId.orEmpty(),
                ),
                body = it.bodyString,
                eventCategory = it.eventType,
            )
        })
        val response = api.uploadEvents(chunk)
        events.forEach { storage.deleteEvent(it.eventUUID) }
        updateEventTransmitIntervalTimestamp()
        Logger.LoggerManager.getLogger(qualifierName).d("Event packets are sent: count={${events.size}}")
        block(response.headers)
        return response.statusCode
    }

    override fun updateEventTransmitIntervalTimestamp(timestamp: Long): Long {
        cache.lastEventTime = timestamp
        return timestamp
    }
}
