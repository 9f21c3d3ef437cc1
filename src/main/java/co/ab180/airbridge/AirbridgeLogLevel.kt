package co.ab180.airbridge

import android.util.Log

/**
 * The lowest level of the SDK's log messages that are written; [androidLogLevel] is the matching
 * android.util.Log priority.
 */
enum class AirbridgeLogLevel(val androidLogLevel: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARNING(Log.WARN),
    ERROR(Log.ERROR),
    FAULT(Log.ASSERT),
}
