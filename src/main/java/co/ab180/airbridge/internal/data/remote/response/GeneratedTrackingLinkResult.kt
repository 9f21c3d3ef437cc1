/*
 * Wraps the response's data object, so GeneratedTrackingLinkInfo sits one level down under the key
 * data rather than at the top.
 */
package co.ab180.airbridge.internal.data.remote.response

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.GeneratedTrackingLinkResultJsonAdapter

@RuleWith(GeneratedTrackingLinkResultJsonAdapter::class)
data class GeneratedTrackingLinkResult(
    @field:JsonField("data")
    val data: GeneratedTrackingLinkInfo,
)
