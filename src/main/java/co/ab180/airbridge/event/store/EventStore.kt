package co.ab180.airbridge.event.store

import co.ab180.airbridge.event.model.EventSeed

/**
 * Keeps events until they are sent.
 */
internal interface EventStore {

    fun storeEvent(eventSeed: EventSeed, eventUUID: String, bodyJsonString: String)

    /**
     * Removes every stored event.
     */
    fun deleteAllEvents()
}
