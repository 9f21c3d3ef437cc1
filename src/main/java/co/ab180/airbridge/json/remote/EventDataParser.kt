package co.ab180.airbridge.json.remote

import co.ab180.airbridge.core.util.json.optNullableBoolean
import co.ab180.airbridge.core.util.json.optNullableLong
import co.ab180.airbridge.core.util.json.optNullableString
import co.ab180.airbridge.internal.data.remote.model.EventData
import co.ab180.airbridge.internal.data.remote.model.GoalData
import co.ab180.airbridge.internal.data.remote.model.InstallReferrerData
import co.ab180.airbridge.internal.data.remote.model.MetaInstallReferrerData
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class EventDataParser : ModelParser<EventData>() {
    override fun parse(jsonObject: JSONObject): EventData {
        // Only the three session fields use plain opt readers, so a missing value becomes "" or 0.
        // Every other field is read with a nullable reader and stays null when absent.
        return EventData(
            sessionId = jsonObject.optString(key("sessionId")),
            sessionStartTimestamp = jsonObject.optLong(key("sessionStartTimestamp")),
            sessionTimeoutMillis = jsonObject.optLong(key("sessionTimeoutMillis")),
            triggeredBy = jsonObject.optNullableString(key("triggeredBy")),
            deeplink = jsonObject.optNullableString(key("deeplink")),
            isUniversalTrackingLink = jsonObject.optNullableBoolean(key("isUniversalTrackingLink")),
            installTimestamp = jsonObject.optNullableLong(key("installTimestamp")),
            installBeginTimestamp = jsonObject.optNullableLong(key("installBeginTimestamp")),
            referrer = jsonObject.optNullableString(key("referrer")),
            googleReferrer = jsonObject.optNullableString(key("googleReferrer")),
            referrerClickTimestamp = jsonObject.optNullableLong(key("referrerClickTimestamp")),
            pushToken = jsonObject.optNullableString(key("pushToken")),
            metaInstallReferrerData = jsonObject.optJSONObject(key("metaInstallReferrerData"))?.let {
                // The nested objects are null when absent. If one is present, parsing throws when
                // no parser is registered for its type or that parser returns another type.
                ParserRegistry.getRule(MetaInstallReferrerData::class.java)?.parser?.parse(it) as? MetaInstallReferrerData
                    ?: throw IllegalAccessException()
            },
            installReferrerData = jsonObject.optJSONObject(key("installReferrerData"))?.let {
                ParserRegistry.getRule(InstallReferrerData::class.java)?.parser?.parse(it) as? InstallReferrerData
                    ?: throw IllegalAccessException()
            },
            appMarketIdentifier = jsonObject.optNullableString(key("appMarketIdentifier")),
            appMarketPackageName = jsonObject.optNullableString(key("appMarketPackageName")),
            goalData = jsonObject.optJSONObject(key("goalData"))?.let {
                ParserRegistry.getRule(GoalData::class.java)?.parser?.parse(it) as? GoalData
                    ?: throw IllegalAccessException()
            },
            installEventTimestamp = jsonObject.optNullableLong(key("installEventTimestamp")),
            previousEventTimestamp = jsonObject.optNullableLong(key("previousEventTimestamp")),
            previousSameCategoryEventTimestamp = jsonObject.optNullableLong(key("previousSameCategoryEventTimestamp")),
            previousUserIDUpdatedTimestamp = jsonObject.optNullableLong(key("previousUserIDUpdatedTimestamp")),
            previousDeviceUUIDUpdatedTimestamp = jsonObject.optNullableLong(key("previousDeviceUUIDUpdatedTimestamp"))
        )
    }

    override fun toJson(src: EventData): JSONObject {
        return createJsonObject().apply {
            // Keys are written under the same names parse reads, so an EventData survives a toJson
            // and parse round trip.
            put(key("sessionId"), src.sessionId)
            put(key("sessionStartTimestamp"), src.sessionStartTimestamp)
            put(key("sessionTimeoutMillis"), src.sessionTimeoutMillis)
            put(key("triggeredBy"), src.triggeredBy)
            put(key("deeplink"), src.deeplink)
            put(key("isUniversalTrackingLink"), src.isUniversalTrackingLink)
            // org.json's put removes the key for a null value, so absent optional fields are
            // omitted rather than written as JSON null.
            put(key("installTimestamp"), src.installTimestamp)
            put(key("installBeginTimestamp"), src.installBeginTimestamp)
            put(key("referrer"), src.referrer)
            put(key("googleReferrer"), src.googleReferrer)
            put(key("referrerClickTimestamp"), src.referrerClickTimestamp)
            put(key("pushToken"), src.pushToken)
            // A null nested object is omitted and parse returns null for it again.
            put(key("metaInstallReferrerData"), src.metaInstallReferrerData?.let { ParserRegistry.toJson(it) })
            put(key("installReferrerData"), src.installReferrerData?.let { ParserRegistry.toJson(it) })
            put(key("appMarketIdentifier"), src.appMarketIdentifier)
            put(key("appMarketPackageName"), src.appMarketPackageName)
            put(key("goalData"), src.goalData?.let { ParserRegistry.toJson(it) })
            put(key("installEventTimestamp"), src.installEventTimestamp)
            put(key("previousEventTimestamp"), src.previousEventTimestamp)
            put(key("previousSameCategoryEventTimestamp"), src.previousSameCategoryEventTimestamp)
            put(key("previousUserIDUpdatedTimestamp"), src.previousUserIDUpdatedTimestamp)
            put(key("previousDeviceUUIDUpdatedTimestamp"), src.previousDeviceUUIDUpdatedTimestamp)
        }
    }
}
