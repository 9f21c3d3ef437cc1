/*
 * Converts Huawei install referrer data between a JSONObject and a ReferrerDetails value in both
 * directions. parse reads three fields and toJson writes the same three, each keyed through
 * getFieldValue with the same field name.
 */
package co.ab180.airbridge.internal.platform.vendor.huawei.installreferrer

import co.ab180.airbridge.json.optNullableLong
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class HuaweiInstallReferrerParser : ModelParser<ReferrerDetails>() {

    override fun parse(jsonObject: JSONObject) = ReferrerDetails(
        installReferrer = jsonObject.optNullableString(getFieldValue("installReferrer")),
        referrerClickTimestampMillis = jsonObject.optNullableLong(getFieldValue("referrerClickTimestampMillis")),
        installBeginTimestampMillis = jsonObject.optNullableLong(getFieldValue("installBeginTimestampMillis"))
    )

    /**
     * The keys here must stay the same as the ones parse reads, or a value written by toJson will
     * not be read back by parse.
     */
    override fun toJson(src: ReferrerDetails) = createJsonObject().apply {
        put(getFieldValue("installReferrer"), src.installReferrer)
        put(getFieldValue("referrerClickTimestampMillis"), src.referrerClickTimestampMillis)
        put(getFieldValue("installBeginTimestampMillis"), src.installBeginTimestampMillis)
    }
}
