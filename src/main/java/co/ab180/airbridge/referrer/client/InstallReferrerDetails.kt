package co.ab180.airbridge.referrer.client

/**
 * The ONE store referrer answer; timestamps are in seconds.
 */
@Deprecated("no longer supported")
internal class InstallReferrerDetails(
    val referrer: String?,
    val installerId: String?,
    val clickTimestamp: Long,
    val installTimestamp: Long
)
