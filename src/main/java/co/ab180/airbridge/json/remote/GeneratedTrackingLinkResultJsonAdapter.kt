/*
 * Wraps one GeneratedTrackingLinkInfo under the data key. In both directions the nested object
 * goes to whatever ParserRegistry holds for that type, so this class never reads the URLs itself.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkInfo
import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkResult
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class GeneratedTrackingLinkResultJsonAdapter : ModelParser<GeneratedTrackingLinkResult>() {
    override fun parse(jsonObject: JSONObject): GeneratedTrackingLinkResult {
        // Missing data falls back to info parsed from an empty object
        val data = jsonObject.optJSONObject(getFieldValue("data"))?.let {
            // Without a registered rule and parser this throws IllegalAccessException, and the
            // empty-object fallback on the next line does the same.
            ParserRegistry.getRule(GeneratedTrackingLinkInfo::class.java)?.parser?.parse(it) ?: throw IllegalAccessException()
        } ?: (ParserRegistry.getRule(GeneratedTrackingLinkInfo::class.java)?.parser?.parse(JSONObject("{}")) ?: throw IllegalAccessException())

        return GeneratedTrackingLinkResult(data = data)
    }

    override fun toJson(src: GeneratedTrackingLinkResult): JSONObject {
        return createJsonObject().apply {
            // Serializing the nested info is left to ParserRegistry.toJson, so its keys depend on
            // the rule registered for GeneratedTrackingLinkInfo.
            put(getFieldValue("data"), ParserRegistry.toJson(src.data))
        }
    }
}
