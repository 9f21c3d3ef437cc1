/*
 * Each public method hands a suspend fetch and its callbacks to launchFetch and returns what
 * launchFetch returns. Apart from Context, every dependency is looked up under
 * qualifier(qualifierName), the same name that selects this instance's logger. Both deferred paths
 * go through deliverDeferredDeeplink. Its guard combines the cache's first-launch flag with an
 * in-memory flag held by this object.
 */
package co.ab180.airbridge.core.feature.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.attribution.AttributionStore
import co.ab180.airbridge.attribution.TrackingLinkRepository
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.core.data.model.result.ResultCodes
import co.ab180.airbridge.core.model.attribution.AttributionData
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.internal.runtime.util.launchFetch
import co.ab180.airbridge.json.toUri
import co.ab180.airbridge.pipeline.Tracker
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.units.DeepLinkFilter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Deeplinks go through the [AttributionStore]; deferred deeplinks wait for the tracker's
 * attribution and are handed out once per installation ([AttributionCache.isFirstLaunch] turns
 * false when one was delivered). An answer without a deeplink is delivered as [Uri.EMPTY].
 */
internal class DefaultDeeplinkManager(private val qualifierName: String) : DeeplinkManager {
    private val context: Context by ServiceLocator.inject(Context::class.java)
    private val store by ServiceLocator.inject(AttributionStore::class.java, qualifier(qualifierName))
    private val trackingLinkRepository by ServiceLocator.inject(TrackingLinkRepository::class.java, qualifier(qualifierName))
    private val tracker by ServiceLocator.inject(Tracker::class.java, qualifier(qualifierName))
    private val cache by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifierName))

    /**
     * Set while a deferred fetch is running or after one has succeeded; it lives only as long as
     * this object.
     */
    private val deferredDeeplinkRequested = AtomicBoolean(false)

    override fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean {
        // With no intent data, or data the filter rejects, the result is false and no callback
        // runs.
        val url = intent.dataString?.takeIf { DeepLinkFilter.shouldHandleDeepLink(context, it) } ?: return false
        return launchFetch("deeplink", { store.getActualDeeplink(url)?.toUri() }, onSuccess, onFailure)
    }

    override fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean =
        deliverDeferredDeeplink({ tracker.getReadyDeferred().await().deeplinkUri() }, onSuccess, onFailure)

    /**
     * Each app's attribution is awaited; apps that have none are left out, and the server picks
     * the app whose deeplink is delivered.
     */
    override fun handleDeferredDeeplink(
        apps: List<AirbridgeInterface>,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?,
    ): Boolean = deliverDeferredDeeplink({
        // Apps are awaited one after another in list order. An app without a name is entered under
        // the empty string.
        val attributions = apps.map { app -> app.instance.name.orEmpty() to app.getAttributionDeferred().await() }
            .filter { (_, attribution) -> attribution.resultCode == ResultCodes.SUCCESS }
        val winner = store.selectDeferredDeeplinkApp(attributions)
        Logger.LoggerManager.getLogger(qualifierName).d("Deferred deeplink of app={$winner} is chosen")
        // If the server picks "B" among apps A and B, B's deeplink is delivered. A null winner, or
        // a name not in the list, yields Uri.EMPTY.
        attributions.firstOrNull { (appName, _) -> appName == winner }?.second.deeplinkUri()
    }, onSuccess, onFailure)

    override fun createTrackingLink(
        channel: String,
        option: Map<String, Any?>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>,
        onFailure: OnFailure?,
    ) {
        launchFetch("tracking link", { trackingLinkRepository.createTrackingLink(channel, option) }, onSuccess, onFailure)
    }

    /**
     * Returns false when a deferred deeplink was already delivered or is being fetched. A failure
     * lets a later call try again.
     */
    private fun deliverDeferredDeeplink(
        fetch: suspend () -> Uri,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?,
    ): Boolean {
        // The flag is set only on a first launch, because && stops early otherwise. Of two
        // concurrent calls, only the one that wins compareAndSet proceeds.
        if (!cache.isFirstLaunch || !deferredDeeplinkRequested.compareAndSet(false, true)) return false
        // Success clears isFirstLaunch before onSuccess runs, so an empty answer also counts as
        // delivered. The in-memory flag stays set, so later calls on this object return false.
        return launchFetch("deferred deeplink", fetch, { uri ->
            cache.isFirstLaunch = false
            onSuccess(uri)
        }, { throwable ->
            deferredDeeplinkRequested.set(false)
            // With no onFailure, the failure is not reported, but the flag has already been reset
            // for a retry.
            onFailure?.invoke(throwable)
        })
    }

    /**
     * An empty deeplink string is treated like a missing one.
     */
    private fun AttributionData?.deeplinkUri(): Uri = this?.deeplink?.takeIf { it.isNotEmpty() }?.toUri() ?: Uri.EMPTY
}
