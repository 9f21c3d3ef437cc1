package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.DeviceInfoAdapter

/**
 * iabtcf holds the TCF consent values when their collection is enabled.
 */
@RuleWith(DeviceInfoAdapter::class)
data class DeviceInfo(
    @field:JsonField("uuid")
    val uuid: String,
    @field:JsonField("hasDataBeforeAppSetIDCollected")
    val hasDataBeforeAppSetIDCollected: Boolean,
    @field:JsonField("backupUUID")
    val backupUUID: String,
    @field:JsonField("gaid")
    val gaid: String?,
    @field:JsonField("limitAdTracking")
    val limitAdTracking: Boolean?,
    @field:JsonField("oaid")
    val oaid: String?,
    @field:JsonField("oaidLimitAdTracking")
    val oaidLimitAdTracking: Boolean?,
    @field:JsonField("faid")
    val faid: String?,
    @field:JsonField("faidLimitAdTracking")
    val faidLimitAdTracking: Boolean?,
    @field:JsonField("appSetID")
    val appSetID: String?,
    @field:JsonField("appSetIDScope")
    val appSetIDScope: Int?,
    @field:JsonField("model")
    val model: String,
    @field:JsonField("type")
    val type: String,
    @field:JsonField("ip")
    val ip: String,
    @field:JsonField("ipv6")
    val ipv6: List<String>?,
    @field:JsonField("manufacturer")
    val manufacturer: String,
    @field:JsonField("osName")
    val osName: String,
    @field:JsonField("osVersion")
    val osVersion: String,
    @field:JsonField("locale")
    val locale: String,
    @field:JsonField("timezone")
    val timezone: String,
    @field:JsonField("orientation")
    val orientation: String,
    @field:JsonField("screenInfo")
    val screenInfo: ScreenInfo,
    @field:JsonField("networkInfo")
    val networkInfo: NetworkInfo,
    @field:JsonField("locationInfo")
    val locationInfo: LocationInfo?,
    @field:JsonField("alias")
    val alias: Map<String, String>?,
    @field:JsonField("iabtcf")
    val iabtcf: Map<String, Any>?,
)
