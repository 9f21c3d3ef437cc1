/*
 * Holds an install referrer string with its click and install-begin timestamps, each field tagged
 * by its JSON key.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.GalaxyStoreReferrerDetailsJsonAdapter

/**
 * Property referrer maps to JSON key installReferrer, and all three fields are non-null.
 */
@RuleWith(GalaxyStoreReferrerDetailsJsonAdapter::class)
data class GalaxyStoreReferrerDetails(
    @field:JsonField("installReferrer")
    val referrer: String,
    @field:JsonField("referrerClickTimestampSeconds")
    val referrerClickTimestampSeconds: Long,
    @field:JsonField("installBeginTimestampSeconds")
    val installBeginTimestampSeconds: Long,
)
