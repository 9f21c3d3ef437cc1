/*
 * Formats epoch milliseconds in the default time zone; SimpleDateFormat is not thread-safe, so
 * each thread keeps its own.
 */
package co.ab180.airbridge.units

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val formatter = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    }
}

fun formatTime(time: Long): String {
    return requireNotNull(formatter.get()).format(Date(time))
}
