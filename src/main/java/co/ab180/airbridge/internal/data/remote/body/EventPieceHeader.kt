package co.ab180.airbridge.internal.data.remote.body

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.EventPieceHeaderParser

/**
 * All three values are strings, the timestamp included.
 */
@RuleWith(EventPieceHeaderParser::class)
data class EventPieceHeader(
    @field:JsonField("signature")
    val signature: String,
    @field:JsonField("timestamp")
    val timestamp: String,
    @field:JsonField("secretId")
    val secretId: String,
)
