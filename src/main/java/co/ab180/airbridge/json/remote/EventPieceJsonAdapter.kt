/*
 * Converts an EventPiece to and from a JSONObject. Body and eventCategory are read directly, and
 * the nested header is passed to whichever parser ParserRegistry holds for EventPieceHeader. parse
 * and toJson use the same getFieldValue keys for all three fields.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.body.EventPiece
import co.ab180.airbridge.internal.data.remote.body.EventPieceHeader
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class EventPieceJsonAdapter : ModelParser<EventPiece>() {
    override fun parse(jsonObject: JSONObject): EventPiece {
        // A missing header falls back to one parsed from an empty object
        val header = jsonObject.optJSONObject(getFieldValue("header"))?.let {
            // When no rule or parser is registered for EventPieceHeader, this throws
            // IllegalAccessException even if the header object is present.
            ParserRegistry.getRule(EventPieceHeader::class.java)?.parser?.parse(it) ?: throw IllegalAccessException()
        } ?: (ParserRegistry.getRule(EventPieceHeader::class.java)?.parser?.parse(JSONObject("{}")) ?: throw IllegalAccessException())
        // optString and optInt do not fail on a missing or mistyped key and return org.json
        // defaults instead, so a missing eventCategory becomes 0.
        val body = jsonObject.optString(getFieldValue("body"))
        val eventCategory = jsonObject.optInt(getFieldValue("eventCategory"))

        return EventPiece(
            header = header,
            body = body,
            eventCategory = eventCategory
        )
    }

    override fun toJson(src: EventPiece): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("header"), ParserRegistry.toJson(src.header))
            put(getFieldValue("body"), src.body)
            put(getFieldValue("eventCategory"), src.eventCategory)
        }
    }
}
