/*
 * Wraps a Bundle and reads its install referrer fields by fixed keys on every access, without
 * caching.
 */
package co.ab180.airbridge.installreferrer

import android.os.Bundle

class InstallReferrerBundle(
    private val origin: Bundle
) {
    val installReferrer: String?
        get() = origin.getString("install_referrer")

    val referrerClickTimestamp: Long
        get() {
            // Integer division truncates, so a stored 1999 reads as 1, and a missing key reads 0.
            return origin.getLong("referrer_click_timestamp") / 1000
        }

    val installBeginTimestamp: Long
        get() {
            return origin.getLong("install_begin_timestamp") / 1000
        }
}
