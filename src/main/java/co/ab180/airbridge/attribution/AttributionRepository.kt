/*
 * Fetches attribution as a string map, using a cached copy when one exists and otherwise asking
 * the API, then hands the result to a caller-supplied callback. fetchAttribution checks the cache
 * gate, runs the retry loop on the given dispatcher, and calls the callback only if a result
 * arrived and the caller is still active. The retry loop calls fetchAttributionWithTimeout up to
 * the configured maximum count and spaces attempts so each takes at least the configured timeout.
 * A successful network result is cached and marks attribution as fetched, so later calls read it
 * from the cache.
 */
package co.ab180.airbridge.attribution

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.json.instanceToHex
import co.ab180.airbridge.identifier.DeviceInfoRepository
import co.ab180.airbridge.core.data.api.AttributionApi
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.units.Timeouts
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class AttributionRepository(
    private val qualifier: String,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AttributionFetcher {
    /**
     * Each dependency comes from ServiceLocator under this instance's qualifier, and the same
     * qualifier selects the logger used throughout.
     */
    private val option: AirbridgeOption by ServiceLocator.inject(
        AirbridgeOption::class.java,
        qualifier(qualifier)
    )
    private val api: AttributionApi by ServiceLocator.inject(
        AttributionApi::class.java,
        qualifier(qualifier)
    )
    private val deviceInfoRepository: DeviceInfoRepository by ServiceLocator.inject(
        DeviceInfoRepository::class.java,
        qualifier(qualifier)
    )
    private val cache: AttributionCache by ServiceLocator.inject(
        AttributionCache::class.java,
        qualifier(qualifier)
    )

    private suspend fun fetchAttributionWithRetry(): Map<String, String>? = withContext(dispatcher) {
        var attributionResult: Map<String, String>? = null
        var requestCount = 0

        // isActive stops retrying once this coroutine is cancelled; with an
        // attributionRequestMaxCount of zero or less the loop never runs and null is returned.
        while (isActive && requestCount < option.attributionRequestMaxCount) {
            requestCount++
            Logger.LoggerManager.getLogger(qualifier).d("Request attribution fetch: $requestCount / ${option.attributionRequestMaxCount}")
            val startTime = System.currentTimeMillis()
            val fetchedAttribution =
                fetchAttributionWithTimeout((option.attributionTimeout * 1.2f).toInt())
            if (fetchedAttribution != null) {
                // A result that arrives after cancellation is discarded
                if (isActive) {
                    Logger.LoggerManager.getLogger(qualifier).info("Successfully fetched the Attribution")
                    attributionResult = fetchedAttribution
                }
                // If the coroutine was cancelled in the meantime this returns null rather than the
                // fetched map, because attributionResult is only assigned inside the isActive
                // check.
                return@withContext attributionResult
            }

            // Wait out the rest of the timeout window before the next attempt
            val elapsedTime = System.currentTimeMillis() - startTime
            // Pads each failed attempt to the full window: with an attributionTimeout of 3000 and
            // a failure after 1000, it waits 2000 more, while a slower attempt waits only 1.
            if (isActive && elapsedTime < option.attributionTimeout) {
                delay(option.attributionTimeout - elapsedTime)
            } else {
                delay(1L)
            }
        }

        // This is also true when the maximum count is zero or negative, since the loop then never
        // runs.
        if (requestCount >= option.attributionRequestMaxCount) {
            Logger.LoggerManager.getLogger(qualifier).info("Failed to fetch attribution, the SDK will try again later when the app starts")
        }

        return@withContext attributionResult
    }

    private suspend fun fetchAttributionWithTimeout(timeout: Int = Timeouts.TIMEOUT_LONG_MS): Map<String, String>? {
        // A cached result skips the network and the timeout entirely.
        if (cache.hasCachedAttribution()) {
            val cachedAttribution = cache.getCachedAttribution()
            Logger.LoggerManager.getLogger(qualifier).d("Return to cached attribution: {$cachedAttribution}")
            return cachedAttribution
        }
        return try {
            val attribution: Map<String, String> = api.requestAttribution(
                deviceInfoRepository.getDeviceId(),
                cache.getAttributionToken(),
                timeout
            )
            // An empty map counts as a failure, so the retry loop tries again instead of caching
            // it.
            if (attribution.isNotEmpty()) {
                Logger.LoggerManager.getLogger(qualifier).d("Succeeded to fetch attribution: attribution={$attribution}")
                cache.cacheAttribution(attribution)
                cache.setAttributionFetched(true)
                attribution
            } else {
                Logger.LoggerManager.getLogger(qualifier).d("Failed to fetch attribution")
                null
            }
        } catch (e: Exception) {
            Logger.LoggerManager.getLogger(qualifier).d("Failed to fetche attribution: error={$e}")
            null
        }
    }

    override suspend fun fetchAttribution(processResult: (Map<String, String>) -> Unit) {
        Logger.LoggerManager.getLogger(qualifier).verbose("AttributionRepository(${this.instanceToHex()})#processAttributionResult")
        // The cache decides whether a fetch is needed at all, and when it says no the callback is
        // never invoked.
        if (!cache.shouldFetchAttribution()) {
            return
        }
        Logger.LoggerManager.getLogger(qualifier).info("Start to fetch attributions")

        val attributionResult = fetchAttributionWithRetry()

        // Throws if the caller was cancelled during the fetch, so processResult never runs for a
        // cancelled caller.
        coroutineContext.ensureActive()
        if (attributionResult != null) {
            processResult(attributionResult)
            // The pending flag is cleared only when a result listener is configured; otherwise it
            // is left unchanged.
            if (option.onAttributionResultReceiveListener != null) {
                cache.setAttributionPending(false)
            }
        }
    }
}
