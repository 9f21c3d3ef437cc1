/*
 * Decides whether a deep link is processed. A link is refused only when its scheme equals the
 * app's package name and its host is EXPO_DEV_CLIENT_HOST, both compared exactly.
 */
package co.ab180.airbridge.units

import android.content.Context
import android.net.Uri
import co.ab180.airbridge.json.toUri

object DeepLinkFilter {

    fun shouldHandleDeepLink(context: Context, deeplink: String): Boolean {
        val uri: Uri = deeplink.toUri()
        if (uri.scheme == context.packageName && uri.host == EXPO_DEV_CLIENT_HOST) {
            return false
        }
        return true
    }

    private const val EXPO_DEV_CLIENT_HOST = "expo-development-client"
}
