/*
 * Marked deprecated, this value adds a pid beside the referrer and its two timestamps.
 */
package co.ab180.airbridge.referrer.info

@Deprecated("no longer supported")
data class OneStoreReferrerInfoDto(
    val pid: String,
    val referrer: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long
)
