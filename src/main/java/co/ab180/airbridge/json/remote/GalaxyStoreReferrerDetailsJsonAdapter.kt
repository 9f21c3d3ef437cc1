/*
 * Maps GalaxyStoreReferrerDetails to and from a flat JSONObject holding one referrer string and
 * two long timestamps, with each key resolved through getFieldValue.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.GalaxyStoreReferrerDetails
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class GalaxyStoreReferrerDetailsJsonAdapter : ModelParser<GalaxyStoreReferrerDetails>() {
    override fun parse(jsonObject: JSONObject): GalaxyStoreReferrerDetails {
        val referrer = jsonObject.optString(getFieldValue("referrer"))
        // optLong returns 0 for a missing or non-numeric value, so an absent timestamp reads as 0
        // and the parse still succeeds.
        val referrerClickTimestampSeconds = jsonObject.optLong(getFieldValue("referrerClickTimestampSeconds"))
        val installBeginTimestampSeconds = jsonObject.optLong(getFieldValue("installBeginTimestampSeconds"))

        return GalaxyStoreReferrerDetails(
            referrer = referrer,
            referrerClickTimestampSeconds = referrerClickTimestampSeconds,
            installBeginTimestampSeconds = installBeginTimestampSeconds
        )
    }

    override fun toJson(src: GalaxyStoreReferrerDetails): JSONObject {
        // Every field is written unconditionally, so a timestamp that parse defaulted to 0 is
        // written back as 0 and not dropped.
        return createJsonObject().apply {
            put(getFieldValue("referrer"), src.referrer)
            put(getFieldValue("referrerClickTimestampSeconds"), src.referrerClickTimestampSeconds)
            put(getFieldValue("installBeginTimestampSeconds"), src.installBeginTimestampSeconds)
        }
    }
}
