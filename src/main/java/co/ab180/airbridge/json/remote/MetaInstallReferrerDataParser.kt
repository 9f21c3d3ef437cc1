/*
 * Maps MetaInstallReferrerData to and from JSON, resolving every key through getFieldValue. All
 * four fields are read with the optNullable helpers rather than the plain opt getters used by the
 * sibling parsers, and toJson writes them back under the same keys.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.MetaInstallReferrerData
import co.ab180.airbridge.json.optNullableInt
import co.ab180.airbridge.json.optNullableLong
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class MetaInstallReferrerDataParser : ModelParser<MetaInstallReferrerData>() {

    override fun parse(jsonObject: JSONObject): MetaInstallReferrerData {
        return MetaInstallReferrerData(
            referrer = jsonObject.optNullableString(getFieldValue("referrer")),
            actualTimestampSeconds = jsonObject.optNullableLong(getFieldValue("actualTimestampSeconds")),
            isCT = jsonObject.optNullableInt(getFieldValue("isCT")),
            error = jsonObject.optNullableString(getFieldValue("error")),
        )
    }

    override fun toJson(src: MetaInstallReferrerData): JSONObject {
        return createJsonObject().apply {
            // A null field passed to org.json's put removes that key, so an object with null
            // fields serializes to fewer than four keys.
            put(getFieldValue("referrer"), src.referrer)
            put(getFieldValue("actualTimestampSeconds"), src.actualTimestampSeconds)
            put(getFieldValue("isCT"), src.isCT)
            put(getFieldValue("error"), src.error)
        }
    }
}
