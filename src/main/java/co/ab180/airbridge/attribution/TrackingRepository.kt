/*
 * Declares operations for reading the generated UUID and device id, reset, allowing or blocking
 * tracking blocklist items, and setting, removing or clearing device aliases.
 */
package co.ab180.airbridge.attribution

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist

internal interface TrackingRepository {
    fun getAirbridgeGeneratedUuid(): String
    suspend fun getDeviceId(): String?
    fun reset()
    fun allowTrackingItem(item: AirbridgeTrackingBlocklist)
    fun blockTrackingItem(item: AirbridgeTrackingBlocklist)
    fun setDeviceAlias(key: String, value: String)
    fun removeDeviceAlias(key: String)
    fun clearDeviceAlias()
}
