/*
 * Maps HuaweiStoreReferrerDetails to and from a JSONObject with a referrer string and two long
 * timestamps, using the same getFieldValue keys in both directions.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.HuaweiStoreReferrerDetails
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class HuaweiStoreReferrerDetailsJsonAdapter : ModelParser<HuaweiStoreReferrerDetails>() {
    override fun parse(jsonObject: JSONObject): HuaweiStoreReferrerDetails {
        val referrer = jsonObject.optString(getFieldValue("referrer"))
        // optLong turns a missing or non-numeric timestamp into 0, so a partial payload still
        // parses.
        val referrerClickTimestampSeconds = jsonObject.optLong(getFieldValue("referrerClickTimestampSeconds"))
        val installBeginTimestampSeconds = jsonObject.optLong(getFieldValue("installBeginTimestampSeconds"))

        return HuaweiStoreReferrerDetails(
            referrer = referrer,
            referrerClickTimestampSeconds = referrerClickTimestampSeconds,
            installBeginTimestampSeconds = installBeginTimestampSeconds
        )
    }

    override fun toJson(src: HuaweiStoreReferrerDetails): JSONObject {
        return createJsonObject().apply {
            // All three fields are written even when they hold the defaults that parse
            // substituted.
            put(getFieldValue("referrer"), src.referrer)
            put(getFieldValue("referrerClickTimestampSeconds"), src.referrerClickTimestampSeconds)
            put(getFieldValue("installBeginTimestampSeconds"), src.installBeginTimestampSeconds)
        }
    }
}
