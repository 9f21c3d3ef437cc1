/*
 * The short URL and QR code URL of a generated tracking link, both required;
 * GeneratedTrackingLinkResult wraps it under the JSON key data.
 */
package co.ab180.airbridge.internal.data.remote.response

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.GeneratedTrackingLinkInfoJsonAdapter

@RuleWith(GeneratedTrackingLinkInfoJsonAdapter::class)
data class GeneratedTrackingLinkInfo(
    @field:JsonField("shortURL")
    val shortURL: String,
    @field:JsonField("qrcodeURL")
    val qrcodeURL: String,
)
