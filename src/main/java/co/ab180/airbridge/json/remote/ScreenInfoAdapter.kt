/*
 * Reads and writes the three integer dimensions of ScreenInfo.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.ScreenInfo
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class ScreenInfoAdapter : ModelParser<ScreenInfo>() {
    /**
     * optInt returns 0 for a missing or non-numeric key, so the empty-object fallback in
     * DeviceInfoAdapter produces a width, height and density of 0.
     */
    override fun parse(jsonObject: JSONObject): ScreenInfo {
        return ScreenInfo(
            jsonObject.optInt(getFieldValue(ScreenInfo::width.name)),
            jsonObject.optInt(getFieldValue(ScreenInfo::height.name)),
            jsonObject.optInt(getFieldValue(ScreenInfo::density.name))
        )
    }

    override fun toJson(src: ScreenInfo): JSONObject {
        return createJsonObject().apply {
            // Values are written as plain ints, the form optInt reads back.
            put(getFieldValue(ScreenInfo::width.name), src.width)
            put(getFieldValue(ScreenInfo::height.name), src.height)
            put(getFieldValue(ScreenInfo::density.name), src.density)
        }
    }
}
