/*
 * Pairs a logLevel string with its full LogData event; ReportChunk collects these pieces into its
 * logs list.
 */
package co.ab180.airbridge.internal.data.remote.body

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.ReportPieceParser

@RuleWith(ReportPieceParser::class)
data class ReportPiece(
    @field:JsonField("logLevel")
    val logLevel: String,
    @field:JsonField("data")
    val data: LogData
)
