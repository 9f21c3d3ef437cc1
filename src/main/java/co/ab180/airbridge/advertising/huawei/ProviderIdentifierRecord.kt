/*
 * Immutable pair holding the advertising ID and the limit-ad-tracking flag returned by the Huawei
 * client.
 */
package co.ab180.airbridge.advertising.huawei

data class ProviderIdentifierRecord(
    val id: String,
    val limitAdTrackingEnabled: Boolean
) {
    override fun toString(): String {
        return "AdvertisingInfo(id=$id, limitAdTrackingEnabled=$limitAdTrackingEnabled)"
    }
}
