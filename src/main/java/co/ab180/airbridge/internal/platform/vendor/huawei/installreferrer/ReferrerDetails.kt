/*
 * Holds install referrer details, tied through RuleWith to HuaweiInstallReferrerParser. Each
 * JsonField gives the JSON key for a property; for example, channelInfo fills installReferrer.
 */
package co.ab180.airbridge.internal.platform.vendor.huawei.installreferrer

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith

@RuleWith(HuaweiInstallReferrerParser::class)
internal data class ReferrerDetails(
    @field:JsonField("channelInfo")
    val installReferrer: String?,
    @field:JsonField("clickTimestamp")
    val referrerClickTimestampMillis: Long?,
    @field:JsonField("installTimestamp")
    val installBeginTimestampMillis: Long?,
)
