/*
 * Reads and writes OneStoreReferrerDetails as a JSON object, with each key resolved through
 * getFieldValue and the same keys used in both directions.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.OneStoreReferrerDetails
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

@Deprecated("no longer supported")
internal class OneStoreReferrerDetailsParser :
    ModelParser<OneStoreReferrerDetails>() {
    override fun parse(jsonObject: JSONObject): OneStoreReferrerDetails {
        // Absent strings become empty and absent timestamps become 0 through the opt getters, so
        // after parsing a missing click or install time cannot be told apart from a stored 0.
        return OneStoreReferrerDetails(
            pid = jsonObject.optString(getFieldValue("pid")),
            referrer = jsonObject.optString(getFieldValue("referrer")),
            referrerClickTimestampSeconds = jsonObject.optLong(getFieldValue("referrerClickTimestampSeconds")),
            installBeginTimestampSeconds = jsonObject.optLong(getFieldValue("installBeginTimestampSeconds")),
        )
    }

    override fun toJson(src: OneStoreReferrerDetails): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("pid"), src.pid)
            put(getFieldValue("referrer"), src.referrer)
            put(getFieldValue("referrerClickTimestampSeconds"), src.referrerClickTimestampSeconds)
            put(getFieldValue("installBeginTimestampSeconds"), src.installBeginTimestampSeconds)
        }
    }
}
