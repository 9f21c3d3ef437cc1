package co.ab180.airbridge.internal.data.remote.body

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.EventPieceJsonAdapter

/**
 * One stored event: its serialized body, the header that signs it and its event category.
 */
@RuleWith(EventPieceJsonAdapter::class)
data class EventPiece(
    @field:JsonField("header")
    val header: EventPieceHeader,
    @field:JsonField("body")
    val body: String,
    @field:JsonField("eventCategory")
    val eventCategory: Int,
)
