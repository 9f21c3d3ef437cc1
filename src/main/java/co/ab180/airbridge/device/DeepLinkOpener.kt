/*
 * Opens a URL string in whatever activity handles a view intent, and returns true only when the
 * launch call returned without throwing.
 */
package co.ab180.airbridge.device

import android.content.Context
import android.content.Intent
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.json.toUri

fun openUrl(
    context: Context,
    url: String?,
    qualifierName: String
): Boolean {
    if (url.isNullOrEmpty()) return false
    try {
        val uri = url.toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets a non-activity context start the activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
        return true
    } catch (e: Throwable) {
        Logger.LoggerManager.getLogger(qualifierName).e(e)
        return false
    }
}
