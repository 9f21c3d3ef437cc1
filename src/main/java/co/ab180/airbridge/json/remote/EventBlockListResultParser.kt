/*
 * Converts an event block list result between its model and a JSONObject. Parsing fills in
 * defaults for absent values, and toJson writes all three fields back under the same field keys.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.json.optNullableBoolean
import co.ab180.airbridge.json.optNullableLong
import co.ab180.airbridge.json.toJSONArray
import co.ab180.airbridge.internal.data.remote.response.EventBlockListResult
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class EventBlockListResultParser : ModelParser<EventBlockListResult>() {
    override fun parse(jsonObject: JSONObject): EventBlockListResult {
        return EventBlockListResult(
            eventBlockAll = jsonObject.optNullableBoolean(getFieldValue("eventBlockAll")) ?: false,
            eventBlockCategories = jsonObject.optJSONArray(getFieldValue("eventBlockCategories"))
                ?.takeUnless { it.length() == 0 }?.let { JsonDeserializer.toList(it) }?.filterIsInstance<String>()
                ?: emptyList(),
            eventBlockUpdatedTimestamp = jsonObject.optNullableLong(getFieldValue("eventBlockUpdatedTimestamp"))
        )
    }

    override fun toJson(src: EventBlockListResult): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("eventBlockAll"), src.eventBlockAll)
            // The categories list is always written as an array, even when it is empty.
            put(getFieldValue("eventBlockCategories"), src.eventBlockCategories.toJSONArray())
            put(getFieldValue("eventBlockUpdatedTimestamp"), src.eventBlockUpdatedTimestamp)
        }
    }
}
