/*
 * Asks each known Meta app's install-referrer content provider in turn and reads the first row of
 * the first one that answers. The row's three columns become a Response, in which each missing
 * column or SQL NULL becomes a null field. When no provider yields a row, execute throws.
 */
package co.ab180.airbridge.core.module.client.facebook.attribution

import android.content.Context
import android.net.Uri

/**
 * Queries the install referrer that the Meta apps (Facebook, Instagram, Facebook Lite) keep for
 * [appId]. [execute] blocks on the content provider and throws when no Meta app answers.
 */
internal class FacebookAttributionRequest(
    private val context: Context,
    private val appId: String
) {

    companion object {
        /**
         * Tried in this order, and the first provider with a row wins.
         */
        private val authorities = listOf(
            "com.facebook.katana.provider.InstallReferrerProvider",
            "com.instagram.contentprovider.InstallReferrerProvider",
            "com.facebook.lite.provider.InstallReferrerProvider"
        )
        private const val COLUMN_INSTALL_REFERRER = "install_referrer"
        private const val COLUMN_IS_CT = "is_ct"
        private const val COLUMN_ACTUAL_TIMESTAMP = "actual_timestamp"
    }

    class Response(
        val referrer: String?,
        val actualTimestampSeconds: Long?,
        val isCT: Int?
    )

    fun execute(): Response {
        val projection = arrayOf(COLUMN_INSTALL_REFERRER, COLUMN_IS_CT, COLUMN_ACTUAL_TIMESTAMP)
        for (authority in authorities) {
            // Skips providers whose app is not installed. resolveContentProvider returns null for
            // those.
            if (context.packageManager.resolveContentProvider(authority, 0) == null) continue
            // The app id is the path of the query URI, so each provider answers for that app only.
            val uri = Uri.parse("content://$authority/$appId")
            // A null cursor or an empty cursor moves on to the next provider. use closes the
            // cursor on every path, including the early return.
            context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val referrerIndex = cursor.getColumnIndex(COLUMN_INSTALL_REFERRER)
                    val isCtIndex = cursor.getColumnIndex(COLUMN_IS_CT)
                    val timestampIndex = cursor.getColumnIndex(COLUMN_ACTUAL_TIMESTAMP)
                    // Only the first row is read. getColumnIndex returns -1 for an absent column,
                    // and that index, like a NULL value, gives null.
                    return Response(
                        referrer = referrerIndex.takeIf { it >= 0 && !cursor.isNull(it) }?.let(cursor::getString),
                        actualTimestampSeconds = timestampIndex.takeIf { it >= 0 && !cursor.isNull(it) }?.let(cursor::getLong),
                        isCT = isCtIndex.takeIf { it >= 0 && !cursor.isNull(it) }?.let(cursor::getInt)
                    )
                }
            }
        }
        /**
         * Reached when none of the providers is installed or none returns a row.
         */
        throw Exception("No Meta install referrer for app id $appId")
    }
}
