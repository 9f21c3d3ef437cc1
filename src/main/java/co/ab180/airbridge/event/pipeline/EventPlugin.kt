/*
 * A suspending step that maps a packet to a packet or null.
 */
package co.ab180.airbridge.event.pipeline

import co.ab180.airbridge.event.model.EventPacket

internal interface EventPlugin {
    suspend fun process(event: EventPacket): EventPacket?
}
