package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.InstallReferrerDataJsonAdapter

/**
 * The install referrer of each store that gave one.
 */
@RuleWith(InstallReferrerDataJsonAdapter::class)
data class InstallReferrerData(
    @field:JsonField("googleReferrerDetails")
    val googleReferrerDetails: GoogleReferrerDetails? = null,
    @field:JsonField("huaweiStoreReferrerDetails")
    val huaweiStoreReferrerDetails: HuaweiStoreReferrerDetails? = null,
    @field:JsonField("galaxyStoreReferrerDetails")
    val galaxyStoreReferrerDetails: GalaxyStoreReferrerDetails? = null,
)
