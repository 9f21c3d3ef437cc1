package co.ab180.airbridge.attribution

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.internal.common.di.Qualifiers
import co.ab180.airbridge.internal.common.di.ServiceLocator
import co.ab180.airbridge.internal.common.log.Logger
import co.ab180.airbridge.internal.common.util.CoroutineNames
import co.ab180.airbridge.internal.data.device.DeviceInfoManager
import co.ab180.airbridge.internal.data.network.AttributionApi
import co.ab180.airbridge.internal.data.storage.cache.AttributionCache
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * All collaborators are looked up under the same qualifier passed to the constructor.
 */
class AttributionRepository(
    private val qualifier: String,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AttributionFetcher {
    private val option: AirbridgeOption by ServiceLocator.inject(
        AirbridgeOption::class.java,
        Qualifiers.create(qualifier)
    )
    private val storage: AttributionApi by ServiceLocator.inject(
        AttributionApi::class.java,
        Qualifiers.create(qualifier)
    )
    private val client: DeviceInfoManager by ServiceLocator.inject(
        DeviceInfoManager::class.java,
        Qualifiers.create(qualifier)
    )
    private val cache: AttributionCache by ServiceLocator.inject(
        AttributionCache::class.java,
        Qualifiers.create(qualifier)
    )

    /**
     * Tries up to attributionRequestMaxCount times and returns the first non-null result, or null
     * when attempts run out or the coroutine is cancelled.
     */
    private suspend fun fetchAttributionWithRetry(): Map<String, String>? = withContext(dispatcher) {
        var attributionResult: Map<String, String>? = null
        var requestCount = 0

        while (isActive && requestCount < option.attributionRequestMaxCount) {
            requestCount++
            Logger.of(qualifier).debug("Request attribution fetch: $requestCount / 5")
            val startTime = System.currentTimeMillis()
            val fetchedAttribution =
                fetchAttributionWithTimeout((option.attributionTimeout * 1.2f).toInt())
            if (fetchedAttribution != null) {
                // A result that arrives after cancellation is discarded
                if (isActive) {
                    Logger.of(qualifier).info("Successfully fetched the Attribution")
                    attributionResult = fetchedAttribution
                }
                return@withContext attributionResult
            }

            // Wait out the rest of the timeout window before the next attempt
            val elapsedTime = System.currentTimeMillis() - startTime
            if (isActive && elapsedTime < option.attributionTimeout) {
                delay(option.attributionTimeout - elapsedTime)
            } else {
                // Even with no wait left, a 1 ms delay gives a cancellation point between
                // attempts.
                delay(1L)
            }
        }

        // When cancellation ends the loop before the last attempt, this log is skipped.
        if (requestCount >= option.attributionRequestMaxCount) {
            Logger.of(qualifier).info("Failed to fetch attribution, the SDK will try again later when the app starts")
        }

        return@withContext attributionResult
    }

    private suspend fun fetchAttributionWithTimeout(timeout: Int = 60000): Map<String, String>? {
        // A cached result skips the network call, so later attempts return at once.
        if (cache.hasCachedAttribution()) {
            val cachedAttribution = cache.getCachedAttribution()
            Logger.of(qualifier).debug("Return to cached attribution: {$cachedAttribution}")
            return cachedAttribution
        }
        return try {
            val attribution: Map<String, String> = storage.requestAttribution(
                client.getDeviceId(),
                cache.getAttributionToken(),
                timeout
            )
            // An empty map counts as failure and is neither cached nor marked fetched, so the
            // caller retries.
            if (attribution.isNotEmpty()) {
                Logger.of(qualifier).debug("Succeeded to fetch attribution: attribution={$attribution}")
                cache.cacheAttribution(attribution)
                cache.setAttributionFetched(true)
                attribution
            } else {
                Logger.of(qualifier).debug("Failed to fetch attribution")
                null
            }
        } catch (e: Exception) {
            Logger.of(qualifier).debug("Failed to fetche attribution: error={$e}")
            null
        }
    }

    override suspend fun fetchAttribution(processResult: (Map<String, String>) -> Unit) {
        Logger.of(qualifier).verbose("AttributionRepository(${CoroutineNames.nameOf(this)})#processAttributionResult")
        // Skips the whole retry loop when the cache reports that no fetch is needed.
        if (!cache.shouldFetchAttribution()) {
            return
        }
        Logger.of(qualifier).info("Start to fetch attributions")

        val attributionResult = fetchAttributionWithRetry()

        // Throws if cancelled during the retries, so processResult never runs for a cancelled
        // call.
        coroutineContext.ensureActive()
        if (attributionResult != null) {
            processResult(attributionResult)
            // The pending flag is cleared only when a listener is registered.
            if (option.onAttributionResultReceiveListener != null) {
                cache.setAttributionPending(false)
            }
        }
    }
}
