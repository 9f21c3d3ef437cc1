/*
 * Converts per-event data between its model and a JSONObject. The session id, start timestamp and
 * timeout are read with org.json defaults. The referrer, deeplink and timestamp fields go through
 * the optNullable helpers. Three nested objects (meta install referrer, install referrer and goal
 * data) are parsed by parsers looked up in ParserRegistry and serialized back through
 * ParserRegistry.toJson. parse and toJson use the same getFieldValue keys, so a model written by
 * toJson can be read back by parse under those keys.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.json.optNullableBoolean
import co.ab180.airbridge.json.optNullableLong
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.internal.data.remote.model.EventData
import co.ab180.airbridge.internal.data.remote.model.GoalData
import co.ab180.airbridge.internal.data.remote.model.InstallReferrerData
import co.ab180.airbridge.internal.data.remote.model.MetaInstallReferrerData
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class EventDataParser : ModelParser<EventData>() {
    override fun parse(jsonObject: JSONObject): EventData {
        return EventData(
            sessionId = jsonObject.optString(getFieldValue("sessionId")),
            sessionStartTimestamp = jsonObject.optLong(getFieldValue("sessionStartTimestamp")),
            sessionTimeoutMillis = jsonObject.optLong(getFieldValue("sessionTimeoutMillis")),
            triggeredBy = jsonObject.optNullableString(getFieldValue("triggeredBy")),
            deeplink = jsonObject.optNullableString(getFieldValue("deeplink")),
            isUniversalTrackingLink = jsonObject.optNullableBoolean(getFieldValue("isUniversalTrackingLink")),
            installTimestamp = jsonObject.optNullableLong(getFieldValue("installTimestamp")),
            installBeginTimestamp = jsonObject.optNullableLong(getFieldValue("installBeginTimestamp")),
            referrer = jsonObject.optNullableString(getFieldValue("referrer")),
            googleReferrer = jsonObject.optNullableString(getFieldValue("googleReferrer")),
            referrerClickTimestamp = jsonObject.optNullableLong(getFieldValue("referrerClickTimestamp")),
            pushToken = jsonObject.optNullableString(getFieldValue("pushToken")),
            metaInstallReferrerData = jsonObject.optJSONObject(getFieldValue("metaInstallReferrerData"))?.let {
                // A missing key, or a value that isn't an object, gives null. A present object
                // with no usable registered parser throws IllegalAccessException instead of being
                // dropped. installReferrerData and goalData follow the same rule.
                ParserRegistry.getRule(MetaInstallReferrerData::class.java)?.parser?.parse(it) as? MetaInstallReferrerData
                    ?: throw IllegalAccessException()
            },
            installReferrerData = jsonObject.optJSONObject(getFieldValue("installReferrerData"))?.let {
                ParserRegistry.getRule(InstallReferrerData::class.java)?.parser?.parse(it) as? InstallReferrerData
                    ?: throw IllegalAccessException()
            },
            appMarketIdentifier = jsonObject.optNullableString(getFieldValue("appMarketIdentifier")),
            appMarketPackageName = jsonObject.optNullableString(getFieldValue("appMarketPackageName")),
            goalData = jsonObject.optJSONObject(getFieldValue("goalData"))?.let {
                ParserRegistry.getRule(GoalData::class.java)?.parser?.parse(it) as? GoalData
                    ?: throw IllegalAccessException()
            },
            installEventTimestamp = jsonObject.optNullableLong(getFieldValue("installEventTimestamp")),
            previousEventTimestamp = jsonObject.optNullableLong(getFieldValue("previousEventTimestamp")),
            previousSameCategoryEventTimestamp = jsonObject.optNullableLong(getFieldValue("previousSameCategoryEventTimestamp")),
            previousUserIDUpdatedTimestamp = jsonObject.optNullableLong(getFieldValue("previousUserIDUpdatedTimestamp")),
            previousDeviceUUIDUpdatedTimestamp = jsonObject.optNullableLong(getFieldValue("previousDeviceUUIDUpdatedTimestamp"))
        )
    }

    override fun toJson(src: EventData): JSONObject {
        return createJsonObject().apply {
            // The key order written here mirrors parse, and each key comes from the same
            // getFieldValue name used when reading.
            put(getFieldValue("sessionId"), src.sessionId)
            put(getFieldValue("sessionStartTimestamp"), src.sessionStartTimestamp)
            put(getFieldValue("sessionTimeoutMillis"), src.sessionTimeoutMillis)
            // When a value passed to put is null, org.json removes the key instead of storing it,
            // so unset optional fields are left out of the output.
            put(getFieldValue("triggeredBy"), src.triggeredBy)
            put(getFieldValue("deeplink"), src.deeplink)
            put(getFieldValue("isUniversalTrackingLink"), src.isUniversalTrackingLink)
            put(getFieldValue("installTimestamp"), src.installTimestamp)
            put(getFieldValue("installBeginTimestamp"), src.installBeginTimestamp)
            put(getFieldValue("referrer"), src.referrer)
            put(getFieldValue("googleReferrer"), src.googleReferrer)
            put(getFieldValue("referrerClickTimestamp"), src.referrerClickTimestamp)
            put(getFieldValue("pushToken"), src.pushToken)
            // Nested models are serialized only when present; a null one leaves its key out.
            put(getFieldValue("metaInstallReferrerData"), src.metaInstallReferrerData?.let { ParserRegistry.toJson(it) })
            put(getFieldValue("installReferrerData"), src.installReferrerData?.let { ParserRegistry.toJson(it) })
            put(getFieldValue("appMarketIdentifier"), src.appMarketIdentifier)
            put(getFieldValue("appMarketPackageName"), src.appMarketPackageName)
            put(getFieldValue("goalData"), src.goalData?.let { ParserRegistry.toJson(it) })
            put(getFieldValue("installEventTimestamp"), src.installEventTimestamp)
            put(getFieldValue("previousEventTimestamp"), src.previousEventTimestamp)
            put(getFieldValue("previousSameCategoryEventTimestamp"), src.previousSameCategoryEventTimestamp)
            put(getFieldValue("previousUserIDUpdatedTimestamp"), src.previousUserIDUpdatedTimestamp)
            put(getFieldValue("previousDeviceUUIDUpdatedTimestamp"), src.previousDeviceUUIDUpdatedTimestamp)
        }
    }
}
