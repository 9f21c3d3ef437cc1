/*
 * Pairs an event seed with the uuid and body JSON set later.
 */
package co.ab180.airbridge.event.model

internal data class EventPacket(
    val seed: EventSeed,
    val uuid: String? = null,
    val bodyJson: String? = null
)
