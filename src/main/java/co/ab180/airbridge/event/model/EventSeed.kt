/*
 * Describes an event before processing: request type, creation time, trigger scope and optional
 * extras such as deeplink, referrer, push token and goal.
 */
package co.ab180.airbridge.event.model

import co.ab180.airbridge.internal.data.remote.model.EventScope
import co.ab180.airbridge.internal.data.remote.model.GoalData
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest

/**
 * copy() keeps the creation time taken at construction.
 */
internal data class EventSeed(
    val eventType: RemoteRequest,
    val createdTimeMillis: Long = System.currentTimeMillis(),
    val triggerType: EventScope = EventScope.SDK,
    val deeplink: String? = null,
    val referrer: String? = null,
    val pushToken: String? = null,
    val goalData: GoalData? = null,
    val chkInstallReferrer: Boolean = false,
    val sdkAttributes: Map<String, Any>? = null
)
