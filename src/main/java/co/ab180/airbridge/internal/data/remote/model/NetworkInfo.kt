/*
 * Carries DeviceInfo.networkInfo: the carrier name and the mobile country and network codes as
 * strings, plus transport flags. Only bluetooth may be null; NetworkInfoParser reads and writes
 * the fields under the listed JSON keys.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.NetworkInfoParser

@RuleWith(NetworkInfoParser::class)
data class NetworkInfo(
    @field:JsonField("carrier")
    val carrier: String,
    @field:JsonField("mobileCountryCode")
    val mobileCountryCode: String,
    @field:JsonField("mobileNetworkCode")
    val mobileNetworkCode: String,
    @field:JsonField("cellular")
    val cellular: Boolean,
    @field:JsonField("wifi")
    val wifi: Boolean,
    @field:JsonField("bluetooth")
    val bluetooth: Boolean?,
)
