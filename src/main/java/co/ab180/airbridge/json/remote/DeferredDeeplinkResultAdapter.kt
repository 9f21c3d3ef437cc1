/*
 * Converts a DeferredDeeplinkResult, a timestamp with an optional deeplink and encrypted value, to
 * and from JSON.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.response.DeferredDeeplinkResult
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import co.ab180.airbridge.json.optNullableString
import org.json.JSONObject

internal class DeferredDeeplinkResultAdapter : ModelParser<DeferredDeeplinkResult>() {
    override fun parse(jsonObject: JSONObject): DeferredDeeplinkResult {
        // optLong gives 0 when timestamp is absent or not numeric, so a zero timestamp may mean
        // the key was missing.
        return DeferredDeeplinkResult(
            timestamp = jsonObject.optLong(getFieldValue(DeferredDeeplinkResult::timestamp.name)),
            deeplink = jsonObject.optNullableString(getFieldValue(DeferredDeeplinkResult::deeplink.name)),
            encrypted = jsonObject.optNullableString(getFieldValue(DeferredDeeplinkResult::encrypted.name)),
        )
    }

    override fun toJson(src: DeferredDeeplinkResult): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue(DeferredDeeplinkResult::timestamp.name), src.timestamp)
            // A null deeplink or encrypted value removes the key from the output rather than
            // writing JSON null.
            put(getFieldValue(DeferredDeeplinkResult::deeplink.name), src.deeplink)
            put(getFieldValue(DeferredDeeplinkResult::encrypted.name), src.encrypted)
        }
    }
}
