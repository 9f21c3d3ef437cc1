/*
 * Implements DeviceIdentity by forwarding every call to the TrackingRepository of one instance.
 * The two UUID reads go through launchFetch, so they return true at once and deliver their result
 * through the callbacks from an IO coroutine. The alias and block-list calls run on the caller's
 * thread and return whatever the repository returns.
 */
package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.attribution.TrackingRepository
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.internal.runtime.util.launchFetch

/**
 * Every call goes to the TrackingRepository registered under the qualifier.
 */
internal class DeviceComponent(qualifierName: String) : DeviceIdentity {

    private val repository by ServiceLocator.inject(TrackingRepository::class.java, qualifier(qualifierName))

    /**
     * A null UUID from the repository reaches onFailure as an IllegalStateException, not
     * onSuccess.
     */
    override fun fetchAirbridgeGeneratedUUID(onSuccess: OnSuccess<String>, onFailure: OnFailure?): Boolean =
        launchFetch("Airbridge generated UUID", { repository.getAirbridgeGeneratedUuid() }, onSuccess, onFailure)

    override fun fetchDeviceUUID(onSuccess: OnSuccess<String>, onFailure: OnFailure?): Boolean =
        launchFetch("Device UUID", { repository.getDeviceId() }, onSuccess, onFailure)

    override fun setDeviceAlias(key: String, value: String) = repository.setDeviceAlias(key, value)

    override fun removeDeviceAlias(key: String) = repository.removeDeviceAlias(key)

    override fun clearDeviceAlias() = repository.clearDeviceAlias()

    override fun allowTrackingItem(item: AirbridgeTrackingBlocklist) = repository.allowTrackingItem(item)

    override fun blockTrackingItem(item: AirbridgeTrackingBlocklist) = repository.blockTrackingItem(item)
}
