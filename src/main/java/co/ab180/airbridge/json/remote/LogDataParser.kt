/*
 * Converts LogData to and from org.json objects, with each key taken from getFieldValue. parse
 * reads the scalar fields with opt getters and hands the three nested objects to the parsers
 * registered in ParserRegistry for their types. toJson mirrors this and passes nested values to
 * ParserRegistry.toJson. Rules for LogInfo, AppInfo and DeviceInfo must be registered first, or
 * parsing throws IllegalAccessException.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.body.LogData
import co.ab180.airbridge.internal.data.remote.body.LogInfo
import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONArray
import org.json.JSONObject

internal class LogDataParser : ModelParser<LogData>() {

    override fun parse(jsonObject: JSONObject): LogData {
        // Missing strings become empty and a missing eventTimestamp becomes 0, the org.json opt
        // defaults. A nested object that is absent or not a JSON object is replaced by one parsed
        // from "{}" through the same registered parser, so the nested models are never null here.
        return LogData(
            uuid = jsonObject.optString(getFieldValue("uuid")),
            sdkVersion = jsonObject.optString(getFieldValue("sdkVersion")),
            platform = jsonObject.optString(getFieldValue("platform")),
            logInfo = jsonObject.optJSONObject(getFieldValue("logInfo"))?.let { parseJsonObject<LogInfo>(it) } ?: parseJsonString<LogInfo>("{}"),
            appInfo = jsonObject.optJSONObject(getFieldValue("appInfo"))?.let { parseJsonObject<AppInfo>(it) } ?: parseJsonString<AppInfo>("{}"),
            deviceInfo = jsonObject.optJSONObject(getFieldValue("deviceInfo"))?.let { parseJsonObject<DeviceInfo>(it) } ?: parseJsonString<DeviceInfo>("{}"),
            eventTimestamp = jsonObject.optLong(getFieldValue("eventTimestamp")),
        )
    }

    override fun toJson(src: LogData): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("uuid"), src.uuid)
            put(getFieldValue("sdkVersion"), src.sdkVersion)
            put(getFieldValue("platform"), src.platform)
            // Nested models are written as the JSON objects their registered parsers produce,
            // which is the form parse reads back with optJSONObject.
            put(getFieldValue("logInfo"), ParserRegistry.toJson(src.logInfo))
            put(getFieldValue("appInfo"), ParserRegistry.toJson(src.appInfo))
            put(getFieldValue("deviceInfo"), ParserRegistry.toJson(src.deviceInfo))
            put(getFieldValue("eventTimestamp"), src.eventTimestamp)
        }
    }

    // Parses with the registered parser for T; fails if none is registered or it yields no T
    private inline fun <reified T : Any> parseJsonObject(json: JSONObject): T =
        ParserRegistry.getRule(T::class.java)?.parser?.parse(json) as? T ?: throw IllegalAccessException()

    // Parses a JSON string, converting directly for Map and List targets
    private inline fun <reified T : Any> parseJsonString(json: String): T = when (T::class) {
        Map::class -> JsonDeserializer.toMap(JSONObject(json)) as T
        List::class -> JsonDeserializer.toList(JSONArray(json)) as? T ?: throw IllegalAccessException()
        else -> parseJsonObject(JSONObject(json))
    }
}
