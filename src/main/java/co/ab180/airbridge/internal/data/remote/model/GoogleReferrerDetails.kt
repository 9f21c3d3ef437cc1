/*
 * Holds an install referrer with click and install-begin timestamps, each in two variants, plus a
 * googlePlayInstant flag and an install version, every field tagged by its JSON key.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.GoogleReferrerDetailsJsonAdapter

/**
 * Property referrer maps to JSON key installReferrer; installVersion is the only nullable field,
 * and no field has a default.
 */
@RuleWith(GoogleReferrerDetailsJsonAdapter::class)
data class GoogleReferrerDetails(
    @field:JsonField("installReferrer")
    val referrer: String,
    @field:JsonField("referrerClickTimestampSeconds")
    val referrerClickTimestampSeconds: Long,
    @field:JsonField("referrerClickTimestampServerSeconds")
    val referrerClickTimestampServerSeconds: Long,
    @field:JsonField("installBeginTimestampSeconds")
    val installBeginTimestampSeconds: Long,
    @field:JsonField("installBeginTimestampServerSeconds")
    val installBeginTimestampServerSeconds: Long,
    @field:JsonField("googlePlayInstant")
    val googlePlayInstant: Boolean,
    @field:JsonField("installVersion")
    val installVersion: String?,
)
