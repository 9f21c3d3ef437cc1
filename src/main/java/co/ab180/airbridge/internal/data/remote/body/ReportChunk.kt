/*
 * Groups ReportPiece entries under one JSON logs array so a batch of log events travels as one
 * body.
 */
package co.ab180.airbridge.internal.data.remote.body

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.ReportChunkParser

@RuleWith(ReportChunkParser::class)
data class ReportChunk(
    @field:JsonField("logs")
    val logs: List<ReportPiece>
)
