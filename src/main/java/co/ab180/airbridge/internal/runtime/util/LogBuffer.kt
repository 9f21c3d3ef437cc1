/*
 * Holds log entries per app name in memory until a flush replays them, in their enqueue order, to
 * the logger for a qualifier name.
 */
package co.ab180.airbridge.internal.runtime.util

import co.ab180.airbridge.core.common.log.Logger

// Keeps log entries per app name until they are flushed to the logger of an instance.
internal object LogBuffer {
    data class LogData(val priority: Int, val message: String, val throwable: Throwable?) {}

    private val buffers = mutableMapOf<String, MutableList<LogData>>()

    @JvmStatic
    fun enqueue(appName: String, priority: Int, message: String, throwable: Throwable? = null) {
        // The first entry for an app name creates its list.
        buffers.getOrPut(appName) { mutableListOf() }
            .add(LogData(priority, message, throwable))
    }

    @JvmStatic
    fun flush(appName: String, qualifierName: String) {
        buffers[appName]?.forEach { logData ->
            Logger.LoggerManager.getLogger(qualifierName).log(logData.priority, logData.throwable, logData.message)
        }
        // Dropping the list after replay keeps a later flush from writing the same entries twice,
        // and a flush with nothing stored does nothing.
        buffers.remove(appName)
    }
}
