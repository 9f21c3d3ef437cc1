/*
 * Converts NetworkInfo to and from a JSON object, with keys from getFieldValue. parse fills absent
 * carrier and code strings with empty strings and absent cellular or wifi flags with false, the
 * org.json opt defaults. bluetooth alone goes through optNullableBoolean.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.NetworkInfo
import co.ab180.airbridge.json.optNullableBoolean
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class NetworkInfoParser : ModelParser<NetworkInfo>() {

    override fun parse(jsonObject: JSONObject): NetworkInfo {
        return NetworkInfo(
            carrier = jsonObject.optString(getFieldValue("carrier")),
            mobileCountryCode = jsonObject.optString(getFieldValue("mobileCountryCode")),
            mobileNetworkCode = jsonObject.optString(getFieldValue("mobileNetworkCode")),
            cellular = jsonObject.optBoolean(getFieldValue("cellular")),
            wifi = jsonObject.optBoolean(getFieldValue("wifi")),
            bluetooth = jsonObject.optNullableBoolean(getFieldValue("bluetooth")),
        )
    }

    override fun toJson(src: NetworkInfo): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("carrier"), src.carrier)
            put(getFieldValue("mobileCountryCode"), src.mobileCountryCode)
            put(getFieldValue("mobileNetworkCode"), src.mobileNetworkCode)
            put(getFieldValue("cellular"), src.cellular)
            put(getFieldValue("wifi"), src.wifi)
            // bluetooth is the one field read through a nullable helper; when it is null, put
            // drops the key, and parse then treats it as absent.
            put(getFieldValue("bluetooth"), src.bluetooth)
        }
    }
}
