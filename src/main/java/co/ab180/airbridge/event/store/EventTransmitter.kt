/*
 * Declares a suspending call that transmits events and a setter for the transmit-interval
 * timestamp.
 */
package co.ab180.airbridge.event.store

interface EventTransmitter {

    suspend fun transmitEvents(
        block: (Map<String, List<String>>) -> Unit = {}
    ): Int?

    fun updateEventTransmitIntervalTimestamp(timestamp: Long = System.currentTimeMillis()): Long
}
