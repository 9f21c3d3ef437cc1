/*
 * Builds the JSON body for each stored event. It combines the event seed with device and app data
 * from the device repository, user and session fields from the attribution cache, and earlier
 * event timestamps from event storage. startSessionIfNeeded should run before createEventBody,
 * because a missing session id is sent as an empty string. setUserIdUpdatedTimestamp feeds the
 * previous user ID timestamp of later bodies.
 */
package co.ab180.airbridge.core.sdk.attribution.event

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.core.domain.format.EventFormatter
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.device.InstallerInfo
import co.ab180.airbridge.device.SdkInfo
import co.ab180.airbridge.event.model.EventSeed
import co.ab180.airbridge.event.store.EventSeedRepository
import co.ab180.airbridge.identifier.DeviceInfoRepository
import co.ab180.airbridge.identifier.InstallReferrerInfo
import co.ab180.airbridge.internal.data.remote.body.EventBody
import co.ab180.airbridge.internal.data.remote.model.EventData
import co.ab180.airbridge.internal.data.remote.model.GalaxyStoreReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.GoogleReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.HuaweiStoreReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.InstallReferrerData
import co.ab180.airbridge.internal.data.remote.model.MetaInstallReferrerData
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest
import co.ab180.airbridge.internal.data.remote.model.UserInfo
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.storage.event.EventStorage
import java.util.UUID

/**
 * Builds the body of each event from the seed, the device, the stored user and session, and the
 * stored event timestamps.
 */
internal class EventSeedRepositoryImpl(qualifierName: String) : EventSeedRepository {

    private val context: Context by ServiceLocator.inject(Context::class.java)
    private val option by ServiceLocator.inject(AirbridgeOption::class.java, qualifier(qualifierName))
    private val device by ServiceLocator.inject(DeviceInfoRepository::class.java, qualifier(qualifierName))
    private val cache by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifierName))
    private val storage by ServiceLocator.inject(EventStorage::class.java, qualifier(qualifierName))

    /**
     * When the user ID was last updated; sent as previousUserIDUpdatedTimestamp.
     */
    override fun setUserIdUpdatedTimestamp(timestamp: Long) {
        // Stored in the cache. A value of 0 or less is later sent as null.
        cache.userIdUpdatedTimestamp = timestamp
    }

    /**
     * Starts a session for the event when none has been started yet.
     */
    override suspend fun startSessionIfNeeded(eventSeed: EventSeed) {
        // Creates a session only when none exists. This method never replaces an existing one, and
        // the session start is the seed's creation time.
        if (cache.sessionId == null) {
            cache.sessionId = UUID.randomUUID().toString()
            cache.sessionStartTime = eventSeed.createdTimeMillis
        }
    }

    /**
     * A fresh random UUID for each call. The seed is not used.
     */
    override fun createEventUuid(eventSeed: EventSeed): String = UUID.randomUUID().toString()

    override suspend fun createEventBody(eventSeed: EventSeed, uuid: String): String? {
        // The seed's flag is passed through. A null result leaves every referrer field null.
        val referrerInfo = device.getInstallReferrerInfo(eventSeed.chkInstallReferrer)
        val body = EventBody(
            uuid = uuid,
            sdkVersion = SdkInfo.sdkVersion,
            platform = "android",
            appInfo = device.getAppInfo(),
            deviceInfo = device.getDeviceInfo(option.isLocationCollectionEnabled, option.isCollectTCFDataEnabled),
            userInfo = UserInfo(
                id = cache.userId,
                email = cache.userEmail,
                phone = cache.userPhone,
                alias = cache.userAliases.takeIf { it.isNotEmpty() },
                attributes = cache.userAttributes.takeIf { it.isNotEmpty() },
                hashEnabled = null,
            ),
            eventData = EventData(
                sessionId = cache.sessionId.orEmpty(),
                sessionStartTimestamp = cache.sessionStartTime,
                sessionTimeoutMillis = option.sessionTimeoutMillis,
                triggeredBy = eventSeed.triggerType.name,
                deeplink = eventSeed.deeplink,
                installTimestamp = referrerInfo?.installTimestamp,
                installBeginTimestamp = referrerInfo?.getInstallBeginTimestamp(),
                referrer = eventSeed.referrer,
                googleReferrer = referrerInfo?.getInstallReferrer(),
                referrerClickTimestamp = referrerInfo?.getReferrerClickTimestamp(),
                pushToken = eventSeed.pushToken,
                metaInstallReferrerData = referrerInfo?.metaInstallReferrer?.let {
                    // The Meta referrer is copied field by field, including its error.
                    MetaInstallReferrerData(it.referrer, it.actualTimestampSeconds, it.isCT, it.error)
                },
                installReferrerData = referrerInfo?.toInstallReferrerData(),
                appMarketIdentifier = InstallerInfo.getAppMarketIdentifier(context, option),
                appMarketPackageName = InstallerInfo.getInstallerPackageName(context),
                goalData = eventSeed.goalData,
                installEventTimestamp = storage.getEventTimestamp(RemoteRequest.ORGANIC_INSTALL.code.toString())
                    ?: storage.getEventTimestamp(RemoteRequest.DEEPLINK_INSTALL.code.toString()),
                previousEventTimestamp = storage.getLastEventTimestamp(),
                previousSameCategoryEventTimestamp = storage.getEventTimestamp(EventFormatter.categoryOf(eventSeed)),
                previousUserIDUpdatedTimestamp = cache.userIdUpdatedTimestamp.takeIf { it > 0L },
            ),
            eventTimestamp = eventSeed.createdTimeMillis,
            internal = eventSeed.sdkAttributes,
        )
        // Serialized through the registered parser, so this path returns a JSON string and not
        // null.
        return ParserRegistry.toJson(body).toString()
    }

    /**
     * Each store's details are built only when that store's referrer is present.
     */
    private fun InstallReferrerInfo.toInstallReferrerData(): InstallReferrerData? {
        val google = googleInstallReferrer?.run {
            GoogleReferrerDetails(
                referrer, referrerClickTimestampSeconds, referrerClickTimestampServerSeconds,
                installBeginTimestampSeconds, installBeginTimestampServerSeconds, googlePlayInstantParam, installVersion,
            )
        }
        val huawei = huaweiInstallReferrer?.run {
            HuaweiStoreReferrerDetails(referrer, referrerClickTimestampSeconds, installBeginTimestampSeconds)
        }
        val galaxy = galaxyStoreInstallReferrer?.run {
            GalaxyStoreReferrerDetails(referrer, referrerClickTimestampSeconds, installBeginTimestampSeconds)
        }
        // With no store referrer at all the whole field is null rather than an empty object.
        if (google == null && huawei == null && galaxy == null) return null
        return InstallReferrerData(google, huawei, galaxy)
    }
}
