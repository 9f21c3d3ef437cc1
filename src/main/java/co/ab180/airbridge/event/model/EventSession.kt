/*
 * Identifies a session by its id and start timestamp.
 */
package co.ab180.airbridge.event.model

internal data class EventSession(
    val id: String,
    val startTimestamp: Long
)
