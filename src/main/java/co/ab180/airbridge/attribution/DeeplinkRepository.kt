/*
 * Resolves deeplinks for one SDK instance, chosen by qualifierName, whose options, API client,
 * device-info repository and attribution cache come from the ServiceLocator. Direct links are only
 * cleaned by the URL resolver, while tracking links are turned into deeplinks through the
 * attribution API. The deferred deeplink is fetched while the cache reports it as not yet fetched.
 * The fetch tries Meta first when enabled, then the attribution API, and writes its outcome into
 * the cache: link, category and referrer, or the error. attributionData rebuilds the result from
 * that cache.
 */
package co.ab180.airbridge.attribution

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.json.instanceToHex
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.units.normalizeDomains
import co.ab180.airbridge.identifier.DeviceInfoRepository
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.core.data.network.AirbridgeUrlResolver
import co.ab180.airbridge.core.data.api.AttributionApi
import co.ab180.airbridge.core.data.network.toDeferredDeeplinkPriority
import co.ab180.airbridge.core.model.attribution.AttributionData
import co.ab180.airbridge.core.model.attribution.LogCategory
import co.ab180.airbridge.core.platform.meta.applink.MetaDeferredAppLink
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * withContext switches to this dispatcher only for the deferred-deeplink fetch; the other calls
 * run in the caller's context.
 */
internal class DeeplinkRepository(
    private val qualifierName: String,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AttributionStore {
    /**
     * Context is looked up without a qualifier, while the four dependencies below are looked up
     * under qualifierName.
     */
    private val context: Context by ServiceLocator.inject(Context::class.java)
    private val option: AirbridgeOption by ServiceLocator.inject(AirbridgeOption::class.java, qualifier(qualifierName))
    private val api: AttributionApi by ServiceLocator.inject(AttributionApi::class.java, qualifier(qualifierName))
    private val store: DeviceInfoRepository by ServiceLocator.inject(DeviceInfoRepository::class.java, qualifier(qualifierName))
    private val cache: AttributionCache by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifierName))

    /**
     * This is built during construction, so the option must already be resolvable from the
     * ServiceLocator when the object is created.
     */
    private val urlResolver = AirbridgeUrlResolver(
        option.name,
        normalizeDomains(option.customDomains)
    )

    /**
     * There are three cases. Null or empty input returns null without a request. A link the
     * resolver does not treat as a tracking link is only stripped locally. A tracking link goes to
     * getAppLink, and its non-empty deeplink is stripped; otherwise an Exception is thrown. For
     * example, an empty string returns null, while a tracking link whose response has an empty
     * deeplink throws.
     */
    override suspend fun getActualDeeplink(url: String?): String? {
        Logger.LoggerManager.getLogger(qualifierName).verbose("DeeplinkRepository(${this.instanceToHex()})#getActualDeeplink: {$url}")
        return when {
            url.isNullOrEmpty() -> null
            !urlResolver.isTrackingLink(url) -> urlResolver.strip(url)
            else -> api.getAppLink(url).deeplink?.takeIf { it.isNotEmpty() }?.let(urlResolver::strip)
                ?: throw Exception("'$url' link seems not having any path")
        }
    }

    override suspend fun loadAttributionData(): AttributionData {
        // Until a deferred deeplink was fetched, a network fetch runs. Otherwise the stored result is read.
        return if (!cache.isDeferredDeeplinkFetched) {
            // The fetch writes its outcome to the cache before it returns or rethrows.
            fetchDeferredDeeplink()
        } else {
            attributionData
        }
    }

    // A stored fetch error is rethrown; otherwise the stored deferred deeplink is returned.
    override val attributionData: AttributionData get() {
        // An empty stored error string counts as no error.
        return cache.deferredDeeplinkError?.takeIf { it.isNotEmpty() }?.let {
            Logger.LoggerManager.getLogger(qualifierName).warn("Succeed on loading error of fetching deferred-deeplink from " + "storage: error={$it}")
            // The stored text is wrapped in a plain Throwable rather than an Exception, so only
            // callers that catch Throwable will intercept it. The original exception type is not
            // kept.
            throw Throwable(it)
        } ?: run {
            // Reaching here without a completed fetch only logs. Data is still built from whatever
            // the cache holds, which may be a null deeplink.
            if (!cache.isDeferredDeeplinkFetched) {
                Logger.LoggerManager.getLogger(qualifierName).d("Deferred deeplink is not received")
            }
            val url = cache.deferredDeeplink
            Logger.LoggerManager.getLogger(qualifierName).d("Succeed on loading deferred-deeplink from storage: url={$url}")
            // logCategory is rebuilt from the stored category value through
            // LogCategory.fromValue.
            AttributionData(
                deviceId = store.airbridgeGeneratedUuid,
                deeplink = url,
                referrer = cache.deferredDeeplinkReferrer,
                logCategory = LogCategory.fromValue(cache.deferredDeeplinkCategory)
            )
        }
    }

    // The Meta deferred app link is tried first when enabled, then the deferred deeplink from Airbridge.
    private suspend fun fetchDeferredDeeplink(): AttributionData = withContext(dispatcher) {
        // runCatching catches every Throwable, including coroutine cancellation, so onFailure
        // below can record it before getOrThrow rethrows.
        val attributionResult = runCatching {
            (if (option.isFacebookDeferredAppLinkEnabled) {
                // A null or empty Meta link falls through to the Airbridge request below, as does
                // the whole Meta branch when the option is off.
                MetaDeferredAppLink.requestFB(context, qualifierName)?.takeIf { it.isNotEmpty() }?.let {
                    Logger.LoggerManager.getLogger(qualifierName).d("Succeed on fetching deferred-deeplink from meta: url={$it}")
                    AttributionData(
                        deviceId = store.airbridgeGeneratedUuid,
                        deeplink = it,
                        referrer = null,
                        logCategory = LogCategory.Meta
                    )
                }
            } else null) ?: run {
                // The ad id and device info are gathered before the request; the location and TCF
                // flags from the option are passed to getDeviceInfo.
                val adId = store.getAdvertisingIdValue()
                val deviceInfo = store.getDeviceInfo(
                    option.isLocationCollectionEnabled,
                    option.isCollectTCFDataEnabled
                )
                val deeplinkResult = api.getDeferredAppLink(adId, deviceInfo)
                deeplinkResult.deeplink?.takeIf { it.isNotEmpty() }?.let {
                    urlResolver.strip(it).also { deeplink ->
                        Logger.LoggerManager.getLogger(qualifierName).d("Succeed on fetching deferred-deeplink from airbridge: url={$deeplink}")
                        // This exits runCatching early with the stripped link, carrying the
                        // response's encrypted field as the referrer.
                        return@runCatching AttributionData(
                            deviceId = store.airbridgeGeneratedUuid,
                            deeplink = deeplink,
                            referrer = deeplinkResult.encrypted,
                            logCategory = LogCategory.Airbridge
                        )
                    }
                }
                // A null or empty deeplink still counts as success. The result has only the device
                // id and the Airbridge category, so an empty fetch is saved rather than an error.
                Logger.LoggerManager.getLogger(qualifierName).d("Succeed on fetching empty deferred-deeplink")
                AttributionData(
                    deviceId = store.airbridgeGeneratedUuid,
                    logCategory = LogCategory.Airbridge
                )
            }
        }
        attributionResult.onSuccess {
            // An empty link is saved as null, together with the category and referrer.
            cache.saveDeferredDeeplink(
                it.deeplink?.takeIf { url -> url.isNotEmpty() },
                it.logCategory,
                it.referrer
            )
        }
        // Cancellation is saved like a result, with the Canceled category and no link, rather than
        // through saveDeferredDeeplinkError. Every other failure is saved as the error.
        attributionResult.onFailure { throwable ->
            when (throwable) {
                is CancellationException -> {
                    Logger.LoggerManager.getLogger(qualifierName).warn("Canceled on fetching deferred-deeplink from airbridge")
                    cache.saveDeferredDeeplink(null, LogCategory.Canceled, null)
                }
                else -> {
                    Logger.LoggerManager.getLogger(qualifierName).warn("Failed on fetching deferred-deeplink: error={$throwable}")
                    cache.saveDeferredDeeplinkError(throwable)
                }
            }
        }
        // Returns the data, or rethrows the caught throwable (cancellation included) after the
        // cache has been written.
        attributionResult.getOrThrow()
    }

    /**
     * Maps the attribution pairs into a priority request and returns the String the API answers,
     * which may be null.
     */
    override suspend fun selectDeferredDeeplinkApp(attributions: List<Pair<String, AttributionData>>): String? {
        return api.sendDeferredDeeplinkPriority(attributions.toDeferredDeeplinkPriority())
    }
}
