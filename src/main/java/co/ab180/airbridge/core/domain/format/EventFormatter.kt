package co.ab180.airbridge.core.domain.format

import co.ab180.airbridge.event.model.EventSeed

/**
 * Names and describes events for storage and logs.
 */
internal object EventFormatter {

    /**
     * The name an event's timestamp is stored under: the request code, followed by "$$" and the
     * goal category when the event has one. Install events are looked up by their bare code.
     */
    fun categoryOf(eventSeed: EventSeed): String {
        val code = eventSeed.eventType.code.toString()
        val goal = eventSeed.goalData?.category
        return if (goal.isNullOrEmpty()) code else "$code\$\$$goal"
    }

    fun describe(eventSeed: EventSeed): String {
        val goal = eventSeed.goalData?.category
        return if (goal.isNullOrEmpty()) eventSeed.eventType.name else "${eventSeed.eventType.name}($goal)"
    }
}
