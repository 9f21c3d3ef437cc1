package co.ab180.airbridge.internal.data.remote.response

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.EventBlockListResultParser

/**
 * The server's event block list: everything, or the listed event categories.
 */
@RuleWith(EventBlockListResultParser::class)
data class EventBlockListResult(
    @field:JsonField("eventBlockAll")
    val eventBlockAll: Boolean,
    @field:JsonField("eventBlockCategories")
    val eventBlockCategories: List<String>,
    @field:JsonField("eventBlockUpdatedTimestamp")
    val eventBlockUpdatedTimestamp: Long?,
)
