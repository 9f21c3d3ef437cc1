/*
 * Parses and serializes InstallReferrerData, which holds up to three optional referrer blocks for
 * the Google, Huawei and Galaxy stores. Each block present as a JSON object goes to the parser
 * ParserRegistry holds for its type. Each non-null block is serialized through
 * ParserRegistry.toJson. An absent block stays null and is not parsed from an empty object, unlike
 * the header and data fallbacks.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.GalaxyStoreReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.GoogleReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.HuaweiStoreReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.InstallReferrerData
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class InstallReferrerDataJsonAdapter : ModelParser<InstallReferrerData>() {
    override fun parse(jsonObject: JSONObject): InstallReferrerData {
        // optJSONObject returns null for a missing or non-object value, which skips the let and
        // leaves this block null. A present block whose type has no registered rule throws
        // IllegalAccessException.
        val googleReferrerDetails = jsonObject.optJSONObject(getFieldValue("googleReferrerDetails"))?.let {
            ParserRegistry.getRule(GoogleReferrerDetails::class.java)?.parser?.parse(it) ?: throw IllegalAccessException()
        }
        val huaweiStoreReferrerDetails = jsonObject.optJSONObject(getFieldValue("huaweiStoreReferrerDetails"))?.let {
            ParserRegistry.getRule(HuaweiStoreReferrerDetails::class.java)?.parser?.parse(it) ?: throw IllegalAccessException()
        }
        val galaxyStoreReferrerDetails = jsonObject.optJSONObject(getFieldValue("galaxyStoreReferrerDetails"))?.let {
            ParserRegistry.getRule(GalaxyStoreReferrerDetails::class.java)?.parser?.parse(it) ?: throw IllegalAccessException()
        }

        return InstallReferrerData(
            googleReferrerDetails = googleReferrerDetails,
            huaweiStoreReferrerDetails = huaweiStoreReferrerDetails,
            galaxyStoreReferrerDetails = galaxyStoreReferrerDetails,
        )
    }

    override fun toJson(src: InstallReferrerData): JSONObject {
        return createJsonObject().apply {
            // A null block passes null to put, which removes the key, so only the blocks that
            // exist appear in the output.
            put(getFieldValue("googleReferrerDetails"), src.googleReferrerDetails?.let { ParserRegistry.toJson(it) })
            put(getFieldValue("huaweiStoreReferrerDetails"), src.huaweiStoreReferrerDetails?.let { ParserRegistry.toJson(it) })
            put(getFieldValue("galaxyStoreReferrerDetails"), src.galaxyStoreReferrerDetails?.let { ParserRegistry.toJson(it) })
        }
    }
}
