/*
 * nowMillis is wall-clock time, while elapsedRealtimeMillis counts from boot and ignores clock
 * changes; formatSeconds(1500) gives "1.500".
 */
package co.ab180.airbridge.units

import android.os.SystemClock

object Clock {

    val nowMillis: Long
        get() = System.currentTimeMillis()

    val elapsedRealtimeMillis: Long
        get() = SystemClock.elapsedRealtime()

    fun formatSeconds(millisecond: Long): String {
        return "%.3f".format(millisecond.toFloat() / 1000)
    }
}
