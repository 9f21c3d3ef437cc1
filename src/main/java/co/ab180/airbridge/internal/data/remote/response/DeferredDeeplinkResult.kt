/*
 * A deferred deeplink answer parsed through DeferredDeeplinkResultAdapter. Only timestamp is
 * required; deeplink and encrypted are nullable, so either may be missing from a response.
 */
package co.ab180.airbridge.internal.data.remote.response

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.DeferredDeeplinkResultAdapter

@RuleWith(DeferredDeeplinkResultAdapter::class)
data class DeferredDeeplinkResult(
    @field:JsonField("timestamp")
    val timestamp: Long,
    @field:JsonField("deeplink")
    val deeplink: String?,
    @field:JsonField("encrypted")
    val encrypted: String?,
)
