package co.ab180.airbridge.core.data.network

import co.ab180.airbridge.core.model.attribution.AttributionData
import co.ab180.airbridge.internal.data.remote.model.DeferredDeeplinkPriority
import co.ab180.airbridge.internal.data.remote.model.DeferredDeeplinkPriorityItem

/**
 * The request body that asks the server which of several apps' deferred deeplinks wins: each
 * pair is an app name and the attribution that app received.
 */
internal fun List<Pair<String, AttributionData>>.toDeferredDeeplinkPriority(): DeferredDeeplinkPriority =
    DeferredDeeplinkPriority(
        apps = map { (appName, attribution) ->
            DeferredDeeplinkPriorityItem(
                appName = appName,
                encryptedClickTimestamp = attribution.referrer,
                airbridgeGeneratedUUID = attribution.deviceId,
            )
        }
    )
