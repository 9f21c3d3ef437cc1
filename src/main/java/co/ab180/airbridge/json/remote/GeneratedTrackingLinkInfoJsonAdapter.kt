/*
 * Builds GeneratedTrackingLinkInfo from a JSONObject holding the two link URLs and writes the same
 * two keys back.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkInfo
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class GeneratedTrackingLinkInfoJsonAdapter : ModelParser<GeneratedTrackingLinkInfo>() {
    override fun parse(jsonObject: JSONObject): GeneratedTrackingLinkInfo {
        // getString is strict, so a missing shortURL or qrcodeURL throws JSONException, unlike the
        // opt calls the other adapters use.
        return GeneratedTrackingLinkInfo(
            shortURL = jsonObject.getString(getFieldValue("shortURL")),
            qrcodeURL = jsonObject.getString(getFieldValue("qrcodeURL"))
        )
    }

    override fun toJson(src: GeneratedTrackingLinkInfo): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("shortURL"), src.shortURL)
            put(getFieldValue("qrcodeURL"), src.qrcodeURL)
        }
    }
}
