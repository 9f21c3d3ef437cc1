/*
 * Implements TrackingRepository by forwarding each call to one of two dependencies resolved under
 * the given qualifier. Identifiers, reset and blocklist changes go to DeviceInfoRepository, while
 * alias calls go to AttributionCache. The class keeps no state of its own, so the effects depend
 * wholly on those objects.
 */
package co.ab180.airbridge.attribution

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.identifier.DeviceInfoRepository
import co.ab180.airbridge.storage.AttributionCache

internal class TrackingRepositoryImpl(qualifierName: String) : TrackingRepository {
    private val store: DeviceInfoRepository by ServiceLocator.inject(DeviceInfoRepository::class.java, qualifier(qualifierName))
    private val attributes: AttributionCache by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifierName))

    override fun getAirbridgeGeneratedUuid(): String = store.airbridgeGeneratedUuid

    override suspend fun getDeviceId(): String? = store.getDeviceId()

    /**
     * reset only calls store.clear; aliases held in the attribution cache are not touched here.
     */
    override fun reset() = store.clear()

    override fun allowTrackingItem(item: AirbridgeTrackingBlocklist) = store.allowTrackingItem(item)

    override fun blockTrackingItem(item: AirbridgeTrackingBlocklist) = store.blockTrackingItem(item)

    override fun setDeviceAlias(key: String, value: String) {
        attributes.setDeviceAlias(key, value)
    }

    override fun removeDeviceAlias(key: String) = attributes.removeDeviceAlias(key)

    override fun clearDeviceAlias() = attributes.clearDeviceAlias()
}
