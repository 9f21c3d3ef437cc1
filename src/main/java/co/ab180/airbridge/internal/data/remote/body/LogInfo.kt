/*
 * Carries a log entry's level and message, plus an optional throwable string that defaults to null
 * when none is given.
 */
package co.ab180.airbridge.internal.data.remote.body

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.LogInfoParser

@RuleWith(LogInfoParser::class)
data class LogInfo(
    @field:JsonField("level")
    val level: String,
    @field:JsonField("message")
    val message: String,
    @field:JsonField("throwable")
    val throwable: String? = null
)
