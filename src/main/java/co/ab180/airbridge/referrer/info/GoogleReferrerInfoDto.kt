/*
 * Immutable value that pairs each click and install-begin timestamp with a server timestamp, plus
 * an instant flag and a nullable version.
 */
package co.ab180.airbridge.referrer.info

data class GoogleReferrerInfoDto(
    val referrer: String,
    val referrerClickTimestampSeconds: Long,
    val referrerClickTimestampServerSeconds: Long,
    val installBeginTimestampSeconds: Long,
    val installBeginTimestampServerSeconds: Long,
    val googlePlayInstantParam: Boolean,
    val installVersion: String?
)
