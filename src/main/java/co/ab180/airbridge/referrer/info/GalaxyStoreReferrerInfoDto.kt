/*
 * Immutable value that holds a referrer string with its click and install-begin timestamps.
 */
package co.ab180.airbridge.referrer.info

data class GalaxyStoreReferrerInfoDto(
    val referrer: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long
)
