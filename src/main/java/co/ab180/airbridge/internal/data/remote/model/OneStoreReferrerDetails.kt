/*
 * Holds a referrer with its pid and its click and install-begin times in seconds, all required,
 * and is read and written by OneStoreReferrerDetailsParser.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.OneStoreReferrerDetailsParser

/**
 * The Deprecated annotation makes the compiler warn at every use of this class.
 */
@Deprecated("no longer supported")
@RuleWith(OneStoreReferrerDetailsParser::class)
data class OneStoreReferrerDetails(
    @field:JsonField("pid")
    val pid: String,
    @field:JsonField("referrer")
    val referrer: String,
    @field:JsonField("referrerClickTimestampSeconds")
    val referrerClickTimestampSeconds: Long,
    @field:JsonField("installBeginTimestampSeconds")
    val installBeginTimestampSeconds: Long,
)
