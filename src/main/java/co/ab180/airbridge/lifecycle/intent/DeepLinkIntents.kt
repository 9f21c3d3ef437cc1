package co.ab180.airbridge.lifecycle.intent

import android.content.Intent
import android.net.Uri

/**
 * Reads and marks the intents that lifecycle runners take deeplinks from. A runner marks an
 * intent once it has taken it, so the same intent gives that runner no deeplink again.
 */
internal object DeepLinkIntents {

    private const val HANDLED_EXTRA_PREFIX = "co.ab180.airbridge.deeplink.handled."

    fun markHandled(intent: Intent, name: String) {
        intent.putExtra(HANDLED_EXTRA_PREFIX + name, true)
    }

    fun isHandledBy(intent: Intent, name: String): Boolean =
        intent.getBooleanExtra(HANDLED_EXTRA_PREFIX + name, false)

    /**
     * The referrer of the intent: [Intent.EXTRA_REFERRER], else [Intent.EXTRA_REFERRER_NAME].
     */
    fun getReferrerUri(intent: Intent): Uri? =
        intent.getParcelableExtra<Uri>(Intent.EXTRA_REFERRER)
            ?: intent.getStringExtra(Intent.EXTRA_REFERRER_NAME)?.let(Uri::parse)
}
