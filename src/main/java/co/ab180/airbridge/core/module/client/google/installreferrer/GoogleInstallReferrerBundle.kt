/*
 * Wraps the Bundle returned by the referrer service and reads each field by key on each access
 * rather than copying it. Absent string keys read as null and the absent boolean reads as false.
 */
package co.ab180.airbridge.core.module.client.google.installreferrer

import android.os.Bundle

/**
 * The Play Store's answer; timestamps are already in seconds, and missing values read as 0.
 */
internal class GoogleInstallReferrerBundle(
    private val origin: Bundle
) {
    val referrer: String?
        get() = origin.getString("install_referrer")

    val referrerClickTimestampSeconds: Long
        get() = origin.getLong("referrer_click_timestamp_seconds")

    val referrerClickTimestampServerSeconds: Long
        get() = origin.getLong("referrer_click_timestamp_server_seconds")

    val installBeginTimestampSeconds: Long
        get() = origin.getLong("install_begin_timestamp_seconds")

    val installBeginTimestampServerSeconds: Long
        get() = origin.getLong("install_begin_timestamp_server_seconds")

    /**
     * Reads false when the key is absent, so a missing flag looks the same as a false one.
     */
    val googlePlayInstantParam: Boolean
        get() = origin.getBoolean("google_play_instant")

    val installVersion: String?
        get() = origin.getString("install_version")
}
