/*
 * Converts an AppInfo to and from a flat JSON object of three strings, keyed through getFieldValue
 * by property name so parse and toJson agree.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class AppInfoAdapter : ModelParser<AppInfo>() {
    /**
     * optString does not throw on an absent key, so a partial object still yields an AppInfo.
     */
    override fun parse(jsonObject: JSONObject) =
        AppInfo(
            jsonObject.optString(getFieldValue(AppInfo::version.name)),
            jsonObject.optString(getFieldValue(AppInfo::versionCode.name)),
            jsonObject.optString(getFieldValue(AppInfo::packageName.name))
        )

    override fun toJson(src: AppInfo) = createJsonObject().apply {
        put(getFieldValue(AppInfo::version.name), src.version)
        put(getFieldValue(AppInfo::versionCode.name), src.versionCode)
        put(getFieldValue(AppInfo::packageName.name), src.packageName)
    }
}
