/*
 * Converts an event piece header's signature, timestamp and secretId strings to and from JSON, one
 * key per field.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.body.EventPieceHeader
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class EventPieceHeaderParser : ModelParser<EventPieceHeader>() {
    override fun parse(jsonObject: JSONObject): EventPieceHeader {
        return EventPieceHeader(
            signature = jsonObject.optString(getFieldValue("signature")),
            timestamp = jsonObject.optString(getFieldValue("timestamp")),
            secretId = jsonObject.optString(getFieldValue("secretId"))
        )
    }

    override fun toJson(src: EventPieceHeader): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("signature"), src.signature)
            put(getFieldValue("timestamp"), src.timestamp)
            put(getFieldValue("secretId"), src.secretId)
        }
    }
}
