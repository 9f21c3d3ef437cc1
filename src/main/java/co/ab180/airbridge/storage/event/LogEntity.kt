/*
 * Pairs a LogData payload with a uuid and an integer priority; toString prints all three.
 */
package co.ab180.airbridge.storage.event

import co.ab180.airbridge.internal.data.remote.body.LogData

data class LogEntity(
    val uuid: String,
    val priority: Int,
    val log: LogData
) {

    override fun toString(): String {
        return "LogEntityModel(uuid=$uuid, priority=$priority, log=$log)"
    }
}
