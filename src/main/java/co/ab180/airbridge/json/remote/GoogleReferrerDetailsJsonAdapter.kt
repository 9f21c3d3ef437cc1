/*
 * Converts GoogleReferrerDetails to and from a flat JSONObject with seven fields. These are a
 * referrer string, four long timestamps, an instant-app flag and an install version. The
 * timestamps are a plain and a Server variant for each of the click and the install start. Each
 * key comes from getFieldValue, and parse and toJson cover the same seven fields in the same
 * order.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.internal.data.remote.model.GoogleReferrerDetails
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class GoogleReferrerDetailsJsonAdapter : ModelParser<GoogleReferrerDetails>() {
    override fun parse(jsonObject: JSONObject): GoogleReferrerDetails {
        val referrer = jsonObject.optString(getFieldValue("referrer"))
        // The numeric and boolean reads are lenient: a missing timestamp becomes 0 and a missing
        // googlePlayInstant becomes false. None of these keys can make parse throw.
        val referrerClickTimestampSeconds = jsonObject.optLong(getFieldValue("referrerClickTimestampSeconds"))
        val referrerClickTimestampServerSeconds = jsonObject.optLong(getFieldValue("referrerClickTimestampServerSeconds"))
        val installBeginTimestampSeconds = jsonObject.optLong(getFieldValue("installBeginTimestampSeconds"))
        val installBeginTimestampServerSeconds = jsonObject.optLong(getFieldValue("installBeginTimestampServerSeconds"))
        val googlePlayInstant = jsonObject.optBoolean(getFieldValue("googlePlayInstant"))
        val installVersion = jsonObject.optNullableString(getFieldValue("installVersion"))

        return GoogleReferrerDetails(
            referrer = referrer,
            referrerClickTimestampSeconds = referrerClickTimestampSeconds,
            referrerClickTimestampServerSeconds = referrerClickTimestampServerSeconds,
            installBeginTimestampSeconds = installBeginTimestampSeconds,
            installBeginTimestampServerSeconds = installBeginTimestampServerSeconds,
            googlePlayInstant = googlePlayInstant,
            installVersion = installVersion
        )
    }

    override fun toJson(src: GoogleReferrerDetails): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("referrer"), src.referrer)
            put(getFieldValue("referrerClickTimestampSeconds"), src.referrerClickTimestampSeconds)
            put(getFieldValue("referrerClickTimestampServerSeconds"), src.referrerClickTimestampServerSeconds)
            put(getFieldValue("installBeginTimestampSeconds"), src.installBeginTimestampSeconds)
            put(getFieldValue("installBeginTimestampServerSeconds"), src.installBeginTimestampServerSeconds)
            put(getFieldValue("googlePlayInstant"), src.googlePlayInstant)
            // If installVersion is null, org.json's put removes the key, so the output omits it
            // and does not write a JSON null.
            put(getFieldValue("installVersion"), src.installVersion)
        }
    }
}
