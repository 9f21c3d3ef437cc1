/*
 * Assembles the device, app and install-referrer payloads for one SDK instance from collaborators
 * that are looked up lazily under a shared qualifier name. getDeviceInfo combines cached aliases,
 * optional TCF data, network addresses, the GAID, OAID, FAID and app set ID records, and many
 * deviceState readings into one DeviceInfo, reusing getDeviceId for its uuid.
 * getInstallReferrerInfo asks each store for its referrer only when requested. Refresh and
 * tracking allow or block requests are passed straight on to the identifier provider, which holds
 * that state.
 */
package co.ab180.airbridge.identifier

import android.content.Context
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.core.data.source.device.DeviceState
import co.ab180.airbridge.identifier2.IdentifierProvider
import co.ab180.airbridge.core.data.source.referrer.ReferrerSource
import co.ab180.airbridge.device.resolveDeviceId
import co.ab180.airbridge.device.NetworkAddresses
import co.ab180.airbridge.device.IpVersion
import co.ab180.airbridge.device.InstallTimeProvider
import co.ab180.airbridge.core.data.util.TcfData
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.data.remote.model.NetworkInfo

/**
 * qualifierName selects which registered cache, referrer source, device state and identifier
 * provider this repository resolves, and it also picks the logger and the TCF collection scope.
 */
internal class DeviceInfoRepositoryImpl(
    private val qualifierName: String
) : DeviceInfoRepository {
    /**
     * Context is looked up without a qualifier, unlike the other collaborators.
     */
    private val context by ServiceLocator.inject(Context::class.java)
    private val cache by ServiceLocator.inject(
        AttributionCache::class.java,
        qualifier(qualifierName)
    )
    private val referrerSource by ServiceLocator.inject(
        ReferrerSource::class.java,
        qualifier(qualifierName)
    )
    private val deviceState by ServiceLocator.inject(
        DeviceState::class.java,
        qualifier(qualifierName)
    )
    private val identifierProvider by ServiceLocator.inject(
        IdentifierProvider::class.java,
        qualifier(qualifierName)
    )

    /**
     * Read from the cache on every access rather than stored, so it reflects whatever the cache
     * currently holds.
     */
    override val airbridgeGeneratedUuid: String get() = cache.getAirbridgeGeneratedUuid()

    /**
     * Builds the device identifier from the GAID, the app set ID,
     * the generated UUID and whether the app held data before the app set ID was collected.
     */
    override suspend fun getDeviceId(): String? = resolveDeviceId(
        advertisingId = identifierProvider.fetchGaidInfo()?.uuid,
        appSetId = identifierProvider.fetchAppSetIdInfo()?.appSetID,
        backupUUID = airbridgeGeneratedUuid,
        hasDataBeforeAppSetIDCollected = cache.hasDataBeforeAppSetIdCollected()
    )

    /**
     * The GAID from the identifier provider, the same one getDeviceInfo sends.
     */
    override suspend fun getAdvertisingIdValue(): String? {
        // Returns null when the provider has no GAID info.
        return identifierProvider.fetchGaidInfo()?.uuid
    }

    override fun clear() {
        // Only asks the identifier provider to refresh; the cache and device aliases are left
        // untouched here.
        identifierProvider.requestRefresh()
    }

    override suspend fun getAppInfo(): AppInfo {
        // Arguments are positional: version name, version code as text (a code of 42 becomes
        // "42"), then package name.
        return AppInfo(
            deviceState.getAppVersionName(),
            deviceState.getAppVersionCode().toString(),
            deviceState.getAppPackageName()
        )
    }

    override suspend fun getDeviceInfo(
        includeLocation: Boolean,
        includeTcfData: Boolean
    ): DeviceInfo {
        // Inside this block the unqualified getX and isX calls resolve against deviceState.
        with(deviceState) {
            // An empty alias map is sent as null in the alias field below rather than as an empty
            // map.
            val deviceAliases = cache.deviceAliases
            // TCF data is collected only on request and is otherwise sent as null.
            val tcfData = if (includeTcfData) {
                TcfData.Provider.collect(context, qualifierName)
            } else {
                null
            }
            // The result is keyed by IpVersion. For IPv4 only the first address is sent, or ""
            // when none exist, while the IPv6 entry is passed through whole and may be null.
            val ipAddress = NetworkAddresses.getAddressesByFamily(context)
            // Each record is fetched once so that an id and its limit-ad-tracking flag come from
            // the same object; getDeviceId performs its own GAID and app set ID fetches for uuid.
            val gaidInfo = identifierProvider.fetchGaidInfo()
            val oaidInfo = identifierProvider.fetchOaidInfo()
            val faidInfo = identifierProvider.fetchFaidInfo()
            val appSetIdInfo = identifierProvider.fetchAppSetIdInfo()

            // uuid falls back to "" when getDeviceId returns null, whereas backupUUID always
            // carries the cached generated UUID.
            return DeviceInfo(
                uuid = getDeviceId() ?: "",
                hasDataBeforeAppSetIDCollected = cache.hasDataBeforeAppSetIdCollected(),
                backupUUID = airbridgeGeneratedUuid,
                gaid = gaidInfo?.uuid,
                limitAdTracking = gaidInfo?.isLimitAdTracking,
                oaid = oaidInfo?.uuid,
                oaidLimitAdTracking = oaidInfo?.isLimitAdTracking,
                faid = faidInfo?.uuid,
                faidLimitAdTracking = faidInfo?.isLimitAdTracking,
                appSetID = appSetIdInfo?.appSetID,
                appSetIDScope = appSetIdInfo?.appSetIDScope,
                model = getDeviceModel(),
                type = getDeviceType(),
                ip = ipAddress[IpVersion.IPv4]?.firstOrNull() ?: "",
                ipv6 = ipAddress[IpVersion.IPv6],
                manufacturer = getManufacturer(),
                osName = "Android",
                osVersion = getOsVersion(),
                locale = getLocale(),
                timezone = getTimezone(),
                orientation = getOrientation(),
                screenInfo = getScreenInfo(),
                networkInfo = NetworkInfo(
                    carrier = getCarrierName(),
                    mobileCountryCode = getMobileCountryCode(),
                    mobileNetworkCode = getMobileNetworkCode(),
                    cellular = isCellular(),
                    wifi = isWifi(),
                    bluetooth = isBluetooth()
                ),
                locationInfo = if (includeLocation) {
                    // Location is read only when the caller sets includeLocation; otherwise no
                    // location lookup happens.
                    getLocationInfo()
                } else {
                    null
                },
                alias = if (deviceAliases.isEmpty()) {
                    null
                } else {
                    deviceAliases
                },
                iabtcf = tcfData
            )
        }
    }

    /**
     * Reads the install referrer of each store when [fetchReferrers] is set
     * and logs every referrer that was received.
     */
    override suspend fun getInstallReferrerInfo(fetchReferrers: Boolean): InstallReferrerInfo {
        return with(deviceState) {
            // The stores are queried one after another in the order Google, Huawei, Galaxy Store,
            // Meta. A null result is neither logged nor replaced, and when fetchReferrers is false
            // none is queried and all four are null.
            val googleReferrerInfo =
                if (fetchReferrers) {
                    referrerSource.getGoogleReferrerInfo()?.also {
                        // Logs at debug level through the logger for this qualifier, only after a
                        // non-null referrer arrives.
                        Logger.LoggerManager.getLogger(
                            qualifierName
                        ).d("Google install referrer received : " + it.referrer)
                    }
                } else {
                    null
                }

            val huaweiReferrerInfo =
                if (fetchReferrers) {
                    referrerSource.getHuaweiReferrerInfo()?.also {
                        Logger.LoggerManager.getLogger(
                            qualifierName
                        ).d("Huawei install referrer received : " + it.referrer)
                    }
                } else {
                    null
                }

            val galaxyStoreReferrerInfo =
                if (fetchReferrers) {
                    referrerSource.getGalaxyStoreReferrerInfo()?.also {
                        Logger.LoggerManager.getLogger(
                            qualifierName
                        ).d("Galaxy store install referrer received : " + it.referrer)
                    }
                } else {
                    null
                }

            val metaReferrerInfo =
                if (fetchReferrers) {
                    referrerSource.getMetaReferrerInfo()?.also {
                        Logger.LoggerManager.getLogger(
                            qualifierName
                        ).d("Meta install referrer received : " + it.referrer)
                    }
                } else {
                    null
                }

            // The first install time is sent as 0L when the provider returns null.
            InstallReferrerInfo(
                googleReferrerInfo,
                huaweiReferrerInfo,
                galaxyStoreReferrerInfo,
                metaReferrerInfo,
                InstallTimeProvider.getFirstInstallTime(context) ?: 0L
            )
        }
    }

    /**
     * The allowed state is kept by the identifier provider, not by this repository.
     */
    override fun allowTrackingItem(item: AirbridgeTrackingBlocklist) {
        identifierProvider.allowTrackingItem(item)
    }

    /**
     * The blocked state is likewise kept by the identifier provider.
     */
    override fun blockTrackingItem(item: AirbridgeTrackingBlocklist) {
        identifierProvider.blockTrackingItem(item)
    }
}
