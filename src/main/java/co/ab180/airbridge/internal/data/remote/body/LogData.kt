/*
 * Holds one log event for a remote request body, nesting a LogInfo with app and device details
 * under the JSON keys named per field.
 */
package co.ab180.airbridge.internal.data.remote.body

import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.LogDataParser

/**
 * Some JSON keys differ from the property names, so uuid is written as eventUUID and platform as
 * sdkDevelopmentPlatform.
 */
@RuleWith(LogDataParser::class)
data class LogData(
    @field:JsonField("eventUUID")
    val uuid: String,
    @field:JsonField("sdkVersion")
    val sdkVersion: String,
    @field:JsonField("sdkDevelopmentPlatform")
    val platform: String,
    @field:JsonField("log")
    val logInfo: LogInfo,
    @field:JsonField("app")
    val appInfo: AppInfo,
    @field:JsonField("device")
    val deviceInfo: DeviceInfo,
    @field:JsonField("eventTimestamp")
    val eventTimestamp: Long
)
