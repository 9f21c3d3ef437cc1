/*
 * Converts a TrackingLinkResult of three optional strings, appName, deeplink and fallback, to and
 * from JSON.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.response.TrackingLinkResult
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import co.ab180.airbridge.json.optNullableString
import org.json.JSONObject

/**
 * Unlike DeferredDeeplinkPriorityItemAdapter, no field here is written as JSONObject.NULL.
 */
internal class TrackingLinkResultAdapter : ModelParser<TrackingLinkResult>() {

    override fun parse(jsonObject: JSONObject): TrackingLinkResult {
        return TrackingLinkResult(
            appName = jsonObject.optNullableString(getFieldValue(TrackingLinkResult::appName.name)),
            deeplink = jsonObject.optNullableString(getFieldValue(TrackingLinkResult::deeplink.name)),
            fallback = jsonObject.optNullableString(getFieldValue(TrackingLinkResult::fallback.name))
        )
    }

    /**
     * A null field is dropped by put rather than written as JSON null; with only deeplink set, the
     * result holds a single deeplink entry.
     */
    override fun toJson(src: TrackingLinkResult): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue(TrackingLinkResult::appName.name), src.appName)
            put(getFieldValue(TrackingLinkResult::deeplink.name), src.deeplink)
            put(getFieldValue(TrackingLinkResult::fallback.name), src.fallback)
        }
    }
}
