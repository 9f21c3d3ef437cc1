/*
 * Converts an event chunk, which is a list of event pieces, to and from JSON. Each array element
 * is parsed by the EventPiece parser registered in ParserRegistry.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.json.toJSONArray
import co.ab180.airbridge.internal.data.remote.body.EventChunk
import co.ab180.airbridge.internal.data.remote.body.EventPiece
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONArray
import org.json.JSONObject

internal class EventChunkParser : ModelParser<EventChunk>() {
    override fun parse(jsonObject: JSONObject): EventChunk {
        return EventChunk(
            events = jsonObject.opt(getFieldValue("events")).let { events ->
                if (events !is JSONArray) return@let emptyList()
                buildList {
                    for (i in 0 until events.length()) {
                        // Elements that aren't JSONObjects are skipped silently, and the rest keep
                        // their order. For example, [{..}, "x", {..}] yields two pieces.
                        events[i].let { event ->
                            if (event is JSONObject) {
                                this.add(
                                    ParserRegistry.getRule(EventPiece::class.java)?.parser?.parse(event) as? EventPiece
                                        ?: throw IllegalAccessException()
                                )
                            }
                        }
                    }
                }
            }
        )
    }

    override fun toJson(src: EventChunk): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("events"), src.events.toJSONArray())
        }
    }
}
