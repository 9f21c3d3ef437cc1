package co.ab180.airbridge.common

/**
 * The install referrer a store gave for this install, with its click and install begin times in
 * seconds.
 */
data class ReferrerDetails(
    val referrer: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
)
