/*
 * Maps LogInfo to and from a JSON object of three keys, each resolved through getFieldValue; parse
 * and toJson use the same keys, so a round trip keeps every field.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.body.LogInfo
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class LogInfoParser : ModelParser<LogInfo>() {

    override fun parse(jsonObject: JSONObject): LogInfo {
        return LogInfo(
            level = jsonObject.optString(getFieldValue("level")),
            message = jsonObject.optString(getFieldValue("message")),
            throwable = jsonObject.optNullableString(getFieldValue("throwable")),
        )
    }

    override fun toJson(src: LogInfo): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("level"), src.level)
            put(getFieldValue("message"), src.message)
            // If throwable is null, org.json's put removes the key instead of storing a null
            // value.
            put(getFieldValue("throwable"), src.throwable)
        }
    }
}
