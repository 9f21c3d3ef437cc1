package co.ab180.airbridge.internal.data.remote.body

import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.data.remote.model.EventData
import co.ab180.airbridge.internal.data.remote.model.UserInfo
import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.EventBodyParser

/**
 * One event as sent to the server. internal carries the SDK's own attributes of the event.
 */
@RuleWith(EventBodyParser::class)
data class EventBody(
    @field:JsonField("uuid")
    val uuid: String,
    @field:JsonField("sdkVersion")
    val sdkVersion: String,
    @field:JsonField("platform")
    val platform: String,
    @field:JsonField("appInfo")
    val appInfo: AppInfo,
    @field:JsonField("deviceInfo")
    val deviceInfo: DeviceInfo,
    @field:JsonField("userInfo")
    val userInfo: UserInfo?,
    @field:JsonField("eventData")
    val eventData: EventData?,
    @field:JsonField("eventTimestamp")
    val eventTimestamp: Long,
    @field:JsonField("internal")
    val internal: Map<String, Any>?,
)
