/*
 * Declares how attribution data is held and loaded, how deeplinks are resolved, and how a deferred
 * deeplink is chosen from string-keyed attributions.
 */
package co.ab180.airbridge.attribution

import co.ab180.airbridge.core.model.attribution.AttributionData

interface AttributionStore {
    val attributionData: AttributionData

    suspend fun getActualDeeplink(url: String?): String?

    suspend fun loadAttributionData(): AttributionData?

    suspend fun selectDeferredDeeplinkApp(attributions: List<Pair<String, AttributionData>>): String?
}
