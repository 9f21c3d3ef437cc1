package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.EventDataParser

/**
 * The session, referrer and timing data sent with an event. Only the session fields are required.
 */
@RuleWith(EventDataParser::class)
data class EventData(
    @field:JsonField("sessionId")
    val sessionId: String,
    @field:JsonField("sessionStartTimestamp")
    val sessionStartTimestamp: Long,
    @field:JsonField("sessionTimeoutMillis")
    val sessionTimeoutMillis: Long,
    @field:JsonField("triggeredBy")
    val triggeredBy: String? = null,
    @field:JsonField("deeplink")
    val deeplink: String? = null,
    @field:JsonField("isUniversalTrackingLink")
    val isUniversalTrackingLink: Boolean? = null,
    @field:JsonField("installTimestamp")
    val installTimestamp: Long? = null,
    @field:JsonField("installBeginTimestamp")
    val installBeginTimestamp: Long? = null,
    @field:JsonField("referrer")
    val referrer: String? = null,
    @field:JsonField("googleReferrer")
    val googleReferrer: String? = null,
    @field:JsonField("referrerClickTimestamp")
    val referrerClickTimestamp: Long? = null,
    @field:JsonField("pushToken")
    val pushToken: String? = null,
    @field:JsonField("metaInstallReferrerData")
    val metaInstallReferrerData: MetaInstallReferrerData? = null,
    @field:JsonField("installReferrerData")
    val installReferrerData: InstallReferrerData? = null,
    @field:JsonField("appMarketIdentifier")
    val appMarketIdentifier: String? = null,
    @field:JsonField("appMarketPackageName")
    val appMarketPackageName: String? = null,
    @field:JsonField("goalData")
    val goalData: GoalData? = null,
    @field:JsonField("installEventTimestamp")
    val installEventTimestamp: Long? = null,
    @field:JsonField("previousEventTimestamp")
    val previousEventTimestamp: Long? = null,
    @field:JsonField("previousSameCategoryEventTimestamp")
    val previousSameCategoryEventTimestamp: Long? = null,
    @field:JsonField("previousUserIDUpdatedTimestamp")
    val previousUserIDUpdatedTimestamp: Long? = null,
    @field:JsonField("previousDeviceUUIDUpdatedTimestamp")
    val previousDeviceUUIDUpdatedTimestamp: Long? = null,
)
