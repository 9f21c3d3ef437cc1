/*
 * Every field defaults to null, so an instance can carry only an error.
 */
package co.ab180.airbridge.referrer.info

data class MetaReferrerInfoDto(
    val referrer: String? = null,
    val actualTimestampSeconds: Long? = null,
    val isCT: Int? = null,
    val error: String? = null,
)
