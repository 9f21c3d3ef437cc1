package co.ab180.airbridge.internal.data.remote.body

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.EventChunkParser

/**
 * The events sent together in one request.
 */
@RuleWith(EventChunkParser::class)
data class EventChunk(
    @field:JsonField("events")
    val events: List<EventPiece>,
)
