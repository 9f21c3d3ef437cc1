/*
 * Stores each event as a storage record with a header and a body signature, then records its
 * category's latest timestamp when there is room, and logs that the event is queued. The storage
 * and the signature generator are both looked up in the service locator under the same qualifier
 * name. That name also selects the logger, so all three belong to one instance's scope.
 */
package co.ab180.airbridge.event.store

import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.units.formatTime
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.core.domain.format.EventFormatter
import co.ab180.airbridge.event.model.EventSeed
import co.ab180.airbridge.internal.data.signature.EventSignatureGenerator

internal class EventStoreImpl(private val qualifierName: String) : EventStore {

    private val storage: EventStorage by
        ServiceLocator.inject(EventStorage::class.java, qualifier(qualifierName))
    private val signature: EventSignatureGenerator by
        ServiceLocator.inject(EventSignatureGenerator::class.java, qualifier(qualifierName))

    // The category timestamp is written when the category is already tracked or while below the count limit.
    private fun hasRoom(eventCategory: String): Boolean =
        storage.getEventTimestamp(eventCategory) != null || storage.getEventTimestampCount() < 1_000_000L

    /**
     * The record is inserted before the room check, so an event is always kept. For example, with
     * 1,000,000 categories already tracked, a new category gets no timestamp but its record is
     * still stored.
     */
    override fun storeEvent(eventSeed: EventSeed, eventUUID: String, bodyJsonString: String) {
        val eventCategory = EventFormatter.categoryOf(eventSeed)
        val createdTimeMillis = eventSeed.createdTimeMillis

        val headerSignature = signature.createHeaderSignature()
        // The body signature ties the JSON body to the event's creation time.
        val bodySignature = signature.createBodySignature(bodyJsonString, createdTimeMillis)

        storage.insertEventEntity(
            eventUUID,
            eventSeed.eventType.category,
            createdTimeMillis,
            bodyJsonString,
            headerSignature,
            bodySignature
        )
        if (hasRoom(eventCategory)) {
            storage.setEventTimestamp(eventCategory, createdTimeMillis)
        }
        Logger.LoggerManager.getLogger(qualifierName)
            .d("Event packet is stored in storage: categories={${eventSeed.eventType.category}}")
        Logger.LoggerManager.getLogger(qualifierName).info(
            "QUEUED - ${EventFormatter.describe(eventSeed)} " +
                    "[$eventUUID](${bodyJsonString.length} bytes) TRIGGERED AT [${formatTime(
                        createdTimeMillis
                    )}]"
        )
    }

    /**
     * Clears stored events through the storage only; no signature or logging step is involved.
     */
    override fun deleteAllEvents() {
        storage.deleteAllEvents()
    }
}
