/*
 * Defines the contract for device and app data: a generated UUID, paired allow and block calls for
 * AirbridgeTrackingBlocklist items, a clear call, and suspend lookups for advertising ID, device
 * ID, install referrer, AppInfo and DeviceInfo.
 */
package co.ab180.airbridge.identifier

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo

internal interface DeviceInfoRepository {
    val airbridgeGeneratedUuid: String

    fun allowTrackingItem(item: AirbridgeTrackingBlocklist)

    fun blockTrackingItem(item: AirbridgeTrackingBlocklist)

    suspend fun getAdvertisingIdValue(): String?

    suspend fun getDeviceId(): String?

    suspend fun getInstallReferrerInfo(fetchReferrers: Boolean): InstallReferrerInfo?

    suspend fun getAppInfo(): AppInfo

    suspend fun getDeviceInfo(
        includeLocation: Boolean,
        includeTcfData: Boolean
    ): DeviceInfo

    fun clear()
}
