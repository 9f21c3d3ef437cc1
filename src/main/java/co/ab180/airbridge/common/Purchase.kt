package co.ab180.airbridge.common

/**
 * A store purchase: the store's original JSON and signature, and the values read from that JSON.
 * Values missing from the JSON keep their defaults.
 */
data class Purchase internal constructor(
    val originalJson: String,
    val signature: String,
    val orderId: String?,
    val productIds: List<String>,
    val quantity: Int,
)
