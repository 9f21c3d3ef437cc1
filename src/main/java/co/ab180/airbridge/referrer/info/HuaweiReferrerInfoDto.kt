/*
 * Immutable value that holds a referrer string with its click and install-begin timestamps.
 */
package co.ab180.airbridge.referrer.info

data class HuaweiReferrerInfoDto(
    val referrer: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
)
