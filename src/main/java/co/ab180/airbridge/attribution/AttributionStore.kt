package co.ab180.airbridge.attribution

import co.ab180.airbridge.core.model.attribution.AttributionData

/**
 * Only attributionData is read without suspending; the other members suspend.
 */
interface AttributionStore {
    val attributionData: AttributionData

    suspend fun readValue(key: String?): String?

    suspend fun loadAttributionData(): AttributionData?

    suspend fun sendEvents(events: List<Pair<String, AttributionData>>): String?
}
