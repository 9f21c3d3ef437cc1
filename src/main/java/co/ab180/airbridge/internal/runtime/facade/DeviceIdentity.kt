package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess

/**
 * The fetch methods report their value through the callbacks; their Boolean only says whether the
 * fetch started. Aliases are set, removed or cleared by key, and blocklist items are allowed or
 * blocked one at a time.
 */
internal interface DeviceIdentity {

    /**
     * Fetch Airbridge-generated UUID.
     *
     * @return process has started successfully or not.
     */
    fun fetchAirbridgeGeneratedUUID(onSuccess: OnSuccess<String>, onFailure: OnFailure?): Boolean

    /**
     * Fetch DeviceUUID.
     *
     * @return process has started successfully or not.
     */
    fun fetchDeviceUUID(onSuccess: OnSuccess<String>, onFailure: OnFailure?): Boolean

    /**
     * Set device alias
     */
    fun setDeviceAlias(key: String, value: String)

    /**
     * Remove device alias
     */
    fun removeDeviceAlias(key: String)

    /**
     * Clear device alias
     */
    fun clearDeviceAlias()

    /**
     * Allow collection of a specific item.
     * @param item : The [AirbridgeTrackingBlocklist] that you want to allow collection for.
     */
    fun allowTrackingItem(item: AirbridgeTrackingBlocklist)

    /**
     * Block collecting of a specific item.
     * @param item : The [AirbridgeTrackingBlocklist] that you want to block collection for.
     */
    fun blockTrackingItem(item: AirbridgeTrackingBlocklist)
}
