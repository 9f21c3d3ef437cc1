package co.ab180.airbridge.internal.data.remote.response

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.TrackingLinkResultAdapter

/**
 * What a tracking link resolves to: its app, deeplink and web fallback.
 */
@RuleWith(TrackingLinkResultAdapter::class)
data class TrackingLinkResult(
    @field:JsonField("appName")
    val appName: String?,
    @field:JsonField("deeplink")
    val deeplink: String?,
    @field:JsonField("fallback")
    val fallback: String?,
)
