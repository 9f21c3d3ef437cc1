/*
 * Holds the Meta install referrer values sent in EventData.metaInstallReferrerData. Every field
 * defaults to null, so a partial answer, or only an error, can be carried;
 * MetaInstallReferrerDataParser reads and writes it.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.MetaInstallReferrerDataParser

@RuleWith(MetaInstallReferrerDataParser::class)
data class MetaInstallReferrerData(
    @field:JsonField("referrer")
    val referrer: String? = null,
    @field:JsonField("actualTimestampSeconds")
    val actualTimestampSeconds: Long? = null,
    @field:JsonField("isCT")
    val isCT: Int? = null,
    @field:JsonField("error")
    val error: String? = null,
)
