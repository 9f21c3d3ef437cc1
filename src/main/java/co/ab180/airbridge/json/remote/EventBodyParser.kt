/*
 * Maps the event request body to and from JSON. Each nested model is handled by the parser
 * registered for its class in ParserRegistry. On the way out, each nested model is serialized
 * through ParserRegistry.toJson. appInfo and deviceInfo are always built, even from an empty
 * object, while userInfo and eventData stay null when absent.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.json.optMap
import co.ab180.airbridge.json.toJSONObject
import co.ab180.airbridge.internal.data.remote.body.EventBody
import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.data.remote.model.EventData
import co.ab180.airbridge.internal.data.remote.model.UserInfo
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class EventBodyParser : ModelParser<EventBody>() {
    override fun parse(jsonObject: JSONObject): EventBody {
        return EventBody(
            uuid = jsonObject.optString(getFieldValue("uuid")),
            sdkVersion = jsonObject.optString(getFieldValue("sdkVersion")),
            platform = jsonObject.optString(getFieldValue("platform")),
            appInfo = jsonObject.optJSONObject(getFieldValue("appInfo"))?.let {
                // This throws IllegalAccessException when the registry has no rule, the rule has
                // no parser, or the result isn't an AppInfo. The same pattern repeats for every
                // nested model below.
                ParserRegistry.getRule(AppInfo::class.java)?.parser?.parse(it) as? AppInfo
                    ?: throw IllegalAccessException()
            } ?: (
                // Missing app info is parsed from an empty object
                ParserRegistry.getRule(AppInfo::class.java)?.parser?.parse(JSONObject("{}")) as? AppInfo
                    ?: throw IllegalAccessException()
                ),
            deviceInfo = jsonObject.optJSONObject(getFieldValue("deviceInfo"))?.let {
                ParserRegistry.getRule(DeviceInfo::class.java)?.parser?.parse(it) as? DeviceInfo
                    ?: throw IllegalAccessException()
            } ?: (
                // Missing device info is parsed from an empty object
                ParserRegistry.getRule(DeviceInfo::class.java)?.parser?.parse(JSONObject("{}")) as? DeviceInfo
                    ?: throw IllegalAccessException()
                ),
            userInfo = jsonObject.optJSONObject(getFieldValue("userInfo"))?.let {
                // There is no empty-object fallback here: a missing or non-object userInfo yields
                // null, and so does eventData below.
                ParserRegistry.getRule(UserInfo::class.java)?.parser?.parse(it) as? UserInfo
                    ?: throw IllegalAccessException()
            },
            eventData = jsonObject.optJSONObject(getFieldValue("eventData"))?.let {
                ParserRegistry.getRule(EventData::class.java)?.parser?.parse(it) as? EventData
                    ?: throw IllegalAccessException()
            },
            eventTimestamp = jsonObject.optLong(getFieldValue("eventTimestamp")),
            internal = jsonObject.optMap(getFieldValue("internal"))
        )
    }

    override fun toJson(src: EventBody): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("uuid"), src.uuid)
            put(getFieldValue("sdkVersion"), src.sdkVersion)
            put(getFieldValue("platform"), src.platform)
            put(getFieldValue("appInfo"), ParserRegistry.toJson(src.appInfo))
            put(getFieldValue("deviceInfo"), ParserRegistry.toJson(src.deviceInfo))
            // org.json removes the key when put is given null, so a null userInfo, eventData or
            // internal is omitted from the output rather than written as null.
            put(getFieldValue("userInfo"), src.userInfo?.let { ParserRegistry.toJson(it) })
            put(getFieldValue("eventData"), src.eventData?.let { ParserRegistry.toJson(it) })
            put(getFieldValue("eventTimestamp"), src.eventTimestamp)
            put(getFieldValue("internal"), src.internal?.toJSONObject())
        }
    }
}
