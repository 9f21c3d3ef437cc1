/*
 * Portrait maps to "portrait"; any other value, even undefined, becomes "landscape".
 */
package co.ab180.airbridge.device

import android.content.res.Configuration

fun orientationName(orientation: Int): String = when (orientation) {
    Configuration.ORIENTATION_PORTRAIT -> "portrait"
    else -> "landscape"
}
