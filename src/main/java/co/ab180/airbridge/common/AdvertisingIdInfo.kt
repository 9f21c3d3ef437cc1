/*
 * Holds an advertising identifier together with its limit-ad-tracking flag as one immutable value.
 */
package co.ab180.airbridge.common

data class AdvertisingIdInfo(
    val id: String,
    val isLimitAdTrackingEnabled: Boolean,
)
