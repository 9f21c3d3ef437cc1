package co.ab180.airbridge.common

import android.net.Uri

/**
 * Data class: equals, hashCode and copy cover both URIs. Neither Uri is nullable, so an instance
 * always holds both a short link and a QR image link.
 */
data class AirbridgeTrackingLink constructor(
    /**
     * Returns the Airbridge tracking link.
     *
     * This URL string consists of the prefix of the tracking link
     * and information of handling the deeplink in the app and handling the fallback in the web.
     * You can share this link in Social Media, Text Message like SMS, Email, messenger and
     * so on.
     */
    val shortURL: Uri,

    /**
     * Returns the URL of the QR image for Airbridge tracking link.
     *
     * This URL string is the URL of the QR image for the tracking link described
     * in [AirbridgeTrackingLink.shortURL]. It contains information about
     * how to handle any deep link within the app, as well as any fallback actions to take on the web.
     */
    val qrcodeURL: Uri,
)
