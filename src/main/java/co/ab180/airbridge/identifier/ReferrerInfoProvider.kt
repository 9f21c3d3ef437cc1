package co.ab180.airbridge.identifier

import android.content.Context
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.core.common.di.Qualifiers
import co.ab180.airbridge.core.common.di.ServiceLocator
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.core.data.source.device.DeviceState
import co.ab180.airbridge.core.data.source.device.network.ConnectionType
import co.ab180.airbridge.identifier2.IdentifierProvider
import co.ab180.airbridge.core.data.source.referrer.ReferrerSource
import co.ab180.airbridge.core.data.util.DeviceIdGenerator
import co.ab180.airbridge.core.data.util.IpAddressProvider
import co.ab180.airbridge.core.data.util.IpAddressType
import co.ab180.airbridge.core.data.util.ScreenFormatter
import co.ab180.airbridge.core.data.util.TrackingInfo
import co.ab180.airbridge.core.domain.cache.attribution.AttributionCache
import co.ab180.airbridge.core.domain.mapper.DeviceInfoMapper
import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.data.remote.model.NetworkInfo

/**
 * Every dependency is looked up under qualifierName, so providers built with different names use
 * separate instances.
 */
internal class ReferrerInfoProvider(
    private val qualifierName: String
) : DeviceInfoRepository {
    private val context by ServiceLocator.inject(Context::class.java)
    private val sdkInfo by ServiceLocator.inject(
        AttributionCache::class.java,
        Qualifiers.named(qualifierName)
    )
    private val referrerSource by ServiceLocator.inject(
        ReferrerSource::class.java,
        Qualifiers.named(qualifierName)
    )
    private val deviceState by ServiceLocator.inject(
        DeviceState::class.java,
        Qualifiers.named(qualifierName)
    )
    private val tracking by ServiceLocator.inject(
        IdentifierProvider::class.java,
        Qualifiers.named(qualifierName)
    )

    override fun getUserAgent(): String = sdkInfo.getUserAgent()

    /**
     * Builds the device identifier from the GAID, the app set ID,
     * the user agent and the identifier option of the SDK.
     */
    override suspend fun getDeviceId(): String? = DeviceIdGenerator.generate(
        gaid = tracking.fetchGaidInfo()?.uuid,
        appSetId = tracking.fetchAppSetIdInfo()?.id,
        userAgent = getUserAgent(),
        sdkSignature = sdkInfo.isIdentifierOptionEnabled()
    )

    /**
     * This reads from deviceState, not from the tracking provider that supplies advertisingId in
     * getDeviceInfo.
     */
    override suspend fun getAdvertisingIdValue(): String? {
        return deviceState.getAdvertisingIdValue()
    }

    /**
     * This asks the identifier provider to refresh its values.
     */
    override fun clear() {
        tracking.requestRefresh()
    }

    override suspend fun getAppInfo(): AppInfo {
        return AppInfo(
            deviceState.getAppPackageName(),
            deviceState.getAppVersionCode().toString(),
            deviceState.getAppVersionName()
        )
    }

    override suspend fun getDeviceInfo(
        includeLocation: Boolean,
        includeTracking: Boolean
    ): DeviceInfo {
        with(deviceState) {
            val sessionExtras = sdkInfo.getSessionExtras()
            // Tracking extras are collected only on request and are otherwise sent as null.
            val extraTracking = if (includeTracking) {
                TrackingInfo.Provider.collect(context, qualifierName)
            } else {
                null
            }
            val ipAddress = IpAddressProvider.getIpAddresses(context)
            // getDeviceId() fetches the GAID and app set ID again by itself; the values read here
            // only fill the advertising and app set fields.
            val gaidInfo = tracking.fetchGaidInfo()
            val oaidInfo = tracking.fetchOaidInfo()
            val faidInfo = tracking.fetchFaidInfo()
            val appSetIdInfo = tracking.fetchAppSetIdInfo()

            return DeviceInfo(
                deviceId = getDeviceId(),
                eventId = this@ReferrerInfoProvider.sdkInfo.isIdentifierOptionEnabled(),
                userAgent = getUserAgent(),
                advertisingId = gaidInfo?.uuid,
                isLimitAdTracking = gaidInfo?.isLimitAdTracking,
                androidId = oaidInfo?.uuid,
                isLimitOaidTracking = oaidInfo?.isLimitAdTracking,
                fireAdvertisingId = faidInfo?.uuid,
                isLimitFireAdTracking = faidInfo?.isLimitAdTracking,
                appSetId = appSetIdInfo?.id,
                appSetIdScope = appSetIdInfo?.scope,
                deviceName = getDeviceName(),
                deviceModel = getDeviceModel(),
                ipAddressIPv4 = ipAddress[IpAddressType.IPv4]?.firstOrNull() ?: "",
                ipAddressIPv6 = ipAddress[IpAddressType.IPv6],
                osVersion = getOsVersion(),
                osName = "Android",
                platform = getPlatform(),
                appUUID = getAppUuid(),
                signature = getSignature(),
                screenSize = ScreenFormatter.format(getScreen().getSize()),
                screenInfo = DeviceInfoMapper.toScreenInfo(getScreen()),
                networkInfo = NetworkInfo(
                    carrierName = getCarrierName(),
                    carrierCode = getCarrierCode(),
                    carrierCountry = getCarrierCountry(),
                    cellular = getConnectionType() == ConnectionType.MOBILE,
                    wifi = getConnectionType() == ConnectionType.WIFI,
                    roaming = isRoaming()
                ),
                locationInfo = if (includeLocation) {
                    // Location is null when it is not requested or when none is available.
                    getLocation()?.let { DeviceInfoMapper.toLocationInfo(it) }
                } else {
                    null
                },
                sdkInfo = if (sessionExtras.isEmpty()) {
                    null
                } else {
                    sessionExtras
                },
                trackingInfo = extraTracking
            )
        }
    }

    /**
     * Reads the install referrer of each store when [fetchReferrers] is set
     * and logs every referrer that was received.
     */
    override suspend fun getTrackingStatus(fetchReferrers: Boolean): InstallReferrerInfo {
        // With fetchReferrers false, all four referrers are null, but the install time is still
        // read.
        return with(deviceState) {
            // Stores are queried one after another in a fixed order, and a null result is not
            // logged.
            val googleReferrerInfo =
                if (fetchReferrers) {
                    referrerSource.getGoogleReferrerInfo()?.also {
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

            // A missing install time is sent as 0L.
            InstallReferrerInfo(
                googleReferrerInfo,
                huaweiReferrerInfo,
                galaxyStoreReferrerInfo,
                metaReferrerInfo,
                getInstallTime() ?: 0L
            )
        }
    }

    override fun allowTrackingItem(item: AirbridgeTrackingBlocklist) {
        tracking.allowTrackingItem(item)
    }

    override fun blockTrackingItem(item: AirbridgeTrackingBlocklist) {
        tracking.blockTrackingItem(item)
    }
}
