/*
 * Records impressions and clicks as touch points for links that the URL resolver recognizes. Each
 * public call first derives the placement hash synchronously and returns false without any request
 * when that fails. Otherwise it hands the repository call to launchFetch and returns what
 * launchFetch returns. A missing success callback is replaced by an empty one.
 */
package co.ab180.airbridge.core.feature.trackinglink

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.attribution.TrackingLinkRepository
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.core.data.network.AirbridgeUrlResolver
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.device.openUrl
import co.ab180.airbridge.di.EventType
import co.ab180.airbridge.internal.runtime.util.launchFetch
import co.ab180.airbridge.json.toUri
import co.ab180.airbridge.units.normalizeDomains

/**
 * A tracking link's placement hash is the first segment of its path. A click opens the deeplink
 * the server answers with, or its fallback when no app opens the deeplink.
 */
internal class DefaultTrackingLinkService(private val qualifierName: String) : TrackingLinkService {
    private val context: Context by ServiceLocator.inject(Context::class.java)
    private val option by ServiceLocator.inject(AirbridgeOption::class.java, qualifier(qualifierName))
    private val repository by ServiceLocator.inject(TrackingLinkRepository::class.java, qualifier(qualifierName))

    /**
     * Lazy, because option is injected lazily. The resolver is built once from the app name and
     * the normalized custom domains.
     */
    private val urlResolver by lazy { AirbridgeUrlResolver(option.name, normalizeDomains(option.customDomains)) }

    override fun impression(trackingLink: String, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean {
        val hash = placementHash(trackingLink) ?: return false
        return launchFetch("impression", {
            repository.createTouchPoint(hash, EventType.IMPRESSION)
            // The block yields Unit, so the success callback never sees the repository's answer.
            Unit
        }, onSuccess ?: OnSuccess {}, onFailure)
    }

    override fun click(trackingLink: String, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean {
        val hash = placementHash(trackingLink) ?: return false
        return launchFetch("click", {
            repository.createTouchPoint(hash, EventType.CLICK)?.let { result ->
                openUrl(context, result.deeplink, qualifierName) || openUrl(context, result.fallback, qualifierName)
            }
            Unit
        }, onSuccess ?: OnSuccess {}, onFailure)
    }

    /**
     * Example: a recognized link with path /abc/def gives "abc". An unrecognized link, or one with
     * no path segments, gives null, and the caller returns false.
     */
    private fun placementHash(trackingLink: String): String? =
        trackingLink.takeIf { urlResolver.isTrackingLink(it) }?.toUri()?.pathSegments?.firstOrNull()
}
