/*
 * Contract for fetching attribution and passing the resulting string map to a callback.
 */
package co.ab180.airbridge.attribution

interface AttributionFetcher {

    suspend fun fetchAttribution(processResult: (Map<String, String>) -> Unit)
}
