package co.ab180.airbridge.core.data.network

import co.ab180.airbridge.json.toUri
import co.ab180.airbridge.units.isWebScheme
import co.ab180.airbridge.units.removeQueryParameter
import co.ab180.airbridge.units.safeGetQueryParameterNames

/**
 * Tells tracking links from other links and strips the SDK's own query parameters from links.
 * Tracking links are web links on one of the app's tracking link domains ([customDomains], lower
 * case). The SDK's own query parameters are those whose names start with "ab_".
 */
internal class AirbridgeUrlResolver(
    appName: String,
    private val customDomains: List<String>,
) {

    fun isTrackingLink(url: String): Boolean {
        val uri = url.toUri()
        return uri.isWebScheme() && uri.host?.lowercase() in customDomains
    }

    fun strip(url: String): String {
        var uri = url.toUri()
        uri.safeGetQueryParameterNames()
            .filter { it.startsWith(SDK_PARAMETER_PREFIX) }
            .forEach { uri = uri.removeQueryParameter(it) }
        return uri.toString()
    }

    private companion object {
        const val SDK_PARAMETER_PREFIX = "ab_"
    }
}
