/*
 * Converts the DeviceInfo model between JSON and the model, covering device identifiers and
 * ad-tracking flags, hardware and OS details, and nested screen, network and location models. The
 * nested models are not handled here but through ParserRegistry rules, so parse fails if any of
 * those rules is missing. Required strings fall back to optString defaults, while optional values
 * are read through the optNullable helpers.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.data.remote.model.LocationInfo
import co.ab180.airbridge.internal.data.remote.model.NetworkInfo
import co.ab180.airbridge.internal.data.remote.model.ScreenInfo
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import co.ab180.airbridge.json.optMap
import co.ab180.airbridge.json.optNullableBoolean
import co.ab180.airbridge.json.optNullableInt
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.json.toJSONArray
import co.ab180.airbridge.json.toJSONObject
import org.json.JSONObject

/**
 * Parse needs registered ScreenInfo and NetworkInfo rules even when those keys are absent, since
 * the fallback also goes through them; a missing rule raises IllegalAccessException.
 */
internal class DeviceInfoAdapter : ModelParser<DeviceInfo>() {
    /**
     * ipv6 becomes null for a missing or empty array, and elements that are not strings are
     * dropped, so ["::1", 5] yields a one-element list. The alias cast only checks that optMap
     * returned a Map; entry types are not checked because of type erasure. locationInfo, unlike
     * screen and network, stays null when absent.
     */
    override fun parse(jsonObject: JSONObject) =
        DeviceInfo(
            uuid = jsonObject.optString(getFieldValue(DeviceInfo::uuid.name)),
            hasDataBeforeAppSetIDCollected =
            jsonObject.optBoolean(getFieldValue(DeviceInfo::hasDataBeforeAppSetIDCollected.name)),
            backupUUID = jsonObject.optString(getFieldValue(DeviceInfo::backupUUID.name)),
            gaid = jsonObject.optNullableString(getFieldValue(DeviceInfo::gaid.name)),
            limitAdTracking = jsonObject.optNullableBoolean(getFieldValue(DeviceInfo::limitAdTracking.name)),
            oaid = jsonObject.optNullableString(getFieldValue(DeviceInfo::oaid.name)),
            oaidLimitAdTracking = jsonObject.optNullableBoolean(getFieldValue(DeviceInfo::oaidLimitAdTracking.name)),
            faid = jsonObject.optNullableString(getFieldValue(DeviceInfo::faid.name)),
            faidLimitAdTracking = jsonObject.optNullableBoolean(getFieldValue(DeviceInfo::faidLimitAdTracking.name)),
            appSetID = jsonObject.optNullableString(getFieldValue(DeviceInfo::appSetID.name)),
            appSetIDScope = jsonObject.optNullableInt(getFieldValue(DeviceInfo::appSetIDScope.name)),
            model = jsonObject.optString(getFieldValue(DeviceInfo::model.name)),
            type = jsonObject.optString(getFieldValue(DeviceInfo::type.name)),
            ip = jsonObject.optString(getFieldValue(DeviceInfo::ip.name)),
            ipv6 = jsonObject.optJSONArray(getFieldValue(DeviceInfo::ipv6.name))?.takeIf { it.length() > 0 }
                ?.let { JsonDeserializer.toList(it) }?.filterIsInstance(String::class.java),
            manufacturer = jsonObject.optString(getFieldValue(DeviceInfo::manufacturer.name)),
            osName = jsonObject.optString(getFieldValue(DeviceInfo::osName.name)),
            osVersion = jsonObject.optString(getFieldValue(DeviceInfo::osVersion.name)),
            locale = jsonObject.optString(getFieldValue(DeviceInfo::locale.name)),
            timezone = jsonObject.optString(getFieldValue(DeviceInfo::timezone.name)),
            orientation = jsonObject.optString(getFieldValue(DeviceInfo::orientation.name)),
            // missing screen and network info fall back to a model parsed from an empty object
            screenInfo = jsonObject.optJSONObject(getFieldValue(DeviceInfo::screenInfo.name))
                ?.let { ParserRegistry.getRule(ScreenInfo::class.java)?.parser?.parse(it) ?: throw IllegalAccessException() } ?: (ParserRegistry.getRule(ScreenInfo::class.java)?.parser?.parse(JSONObject("{}")) ?: throw IllegalAccessException()),
            networkInfo = jsonObject.optJSONObject(getFieldValue(DeviceInfo::networkInfo.name))
                ?.let { ParserRegistry.getRule(NetworkInfo::class.java)?.parser?.parse(it) ?: throw IllegalAccessException() } ?: (ParserRegistry.getRule(NetworkInfo::class.java)?.parser?.parse(JSONObject("{}")) ?: throw IllegalAccessException()),
            locationInfo = jsonObject.optJSONObject(getFieldValue(DeviceInfo::locationInfo.name))
                ?.let { ParserRegistry.getRule(LocationInfo::class.java)?.parser?.parse(it) ?: throw IllegalAccessException() },
            alias = jsonObject.optMap(getFieldValue(DeviceInfo::alias.name)) as? Map<String, String>,
            iabtcf = jsonObject.optMap(getFieldValue(DeviceInfo::iabtcf.name))
        )

    /**
     * toJson writes every DeviceInfo property under the same keys parse reads, so its output can
     * be fed back to parse.
     */
    override fun toJson(src: DeviceInfo) =
        createJsonObject().apply {
            put(getFieldValue(DeviceInfo::uuid.name), src.uuid)
            // hasDataBeforeAppSetIDCollected is read with optBoolean, so a missing key comes back
            // as false.
            put(
                getFieldValue(DeviceInfo::hasDataBeforeAppSetIDCollected.name),
                src.hasDataBeforeAppSetIDCollected
            )
            put(getFieldValue(DeviceInfo::backupUUID.name), src.backupUUID)
            // put removes the key for a null value, so unset identifiers and tracking flags are
            // omitted instead of written as JSON null.
            put(getFieldValue(DeviceInfo::gaid.name), src.gaid)
            put(getFieldValue(DeviceInfo::limitAdTracking.name), src.limitAdTracking)
            put(getFieldValue(DeviceInfo::oaid.name), src.oaid)
            put(getFieldValue(DeviceInfo::oaidLimitAdTracking.name), src.oaidLimitAdTracking)
            put(getFieldValue(DeviceInfo::faid.name), src.faid)
            put(getFieldValue(DeviceInfo::faidLimitAdTracking.name), src.faidLimitAdTracking)
            put(getFieldValue(DeviceInfo::appSetID.name), src.appSetID)
            // A null appSetIDScope is omitted the same way; parse reads it with optNullableInt.
            put(getFieldValue(DeviceInfo::appSetIDScope.name), src.appSetIDScope)
            put(getFieldValue(DeviceInfo::model.name), src.model)
            put(getFieldValue(DeviceInfo::type.name), src.type)
            put(getFieldValue(DeviceInfo::ip.name), src.ip)
            // A null ipv6 list leaves the key out; on parse, a zero-length array is also read as
            // null.
            put(getFieldValue(DeviceInfo::ipv6.name), src.ipv6?.toJSONArray())
            put(getFieldValue(DeviceInfo::manufacturer.name), src.manufacturer)
            put(getFieldValue(DeviceInfo::osName.name), src.osName)
            put(getFieldValue(DeviceInfo::osVersion.name), src.osVersion)
            put(getFieldValue(DeviceInfo::locale.name), src.locale)
            put(getFieldValue(DeviceInfo::timezone.name), src.timezone)
            put(getFieldValue(DeviceInfo::orientation.name), src.orientation)
            // screenInfo and networkInfo are non-null models, so they are written unconditionally
            // as nested objects through ParserRegistry.toJson.
            put(getFieldValue(DeviceInfo::screenInfo.name), ParserRegistry.toJson(src.screenInfo))
            put(getFieldValue(DeviceInfo::networkInfo.name), ParserRegistry.toJson(src.networkInfo))
            // locationInfo is converted only when present, matching parse, which leaves it null
            // when the key is absent.
            put(getFieldValue(DeviceInfo::locationInfo.name), src.locationInfo?.let { ParserRegistry.toJson(it) })
            // alias and iabtcf are converted with toJSONObject only when non-null; a null map
            // leaves the key out.
            put(getFieldValue(DeviceInfo::alias.name), src.alias?.toJSONObject())
            put(getFieldValue(DeviceInfo::iabtcf.name), src.iabtcf?.toJSONObject())
        }
}
