package co.ab180.airbridge.tracking

import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.goalCategory
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.stubs.server.AirbridgeServer
import co.ab180.airbridge.waitUntil
import org.json.JSONObject

/** The first event received whose category and body match. */
internal fun AirbridgeServer.await(match: (Int, JSONObject) -> Boolean): JSONObject {
    var found: JSONObject? = null
    runCatching { waitUntil { found = eventCategories().zip(events()).firstOrNull { match(it.first, it.second) }?.second; found != null } }
        .onFailure { throw AssertionError("No such event among ${eventCategories()}: ${events()}") }
    return found!!
}

internal fun AirbridgeServer.awaitCategory(category: Int) = await { c, _ -> c == category }

internal fun AirbridgeServer.goals() = events().mapNotNull { it.goalCategory() }

internal fun JSONObject.eventData(): JSONObject = getJSONObject("eventData")

/** What the SDK instance holds inside, to wait for its state. */
internal inline fun <reified T> AirbridgeInterface.bean(): T = ServiceLocator.get(T::class.java, qualifier(qualifierName()))

/** Events stored on the device and not yet taken by the server. */
internal fun AirbridgeInterface.storedEvents() = bean<EventStorage>().getEventCount()

/** Waits until the server's event block list is stored. */
internal fun AirbridgeInterface.awaitBlockList() = waitUntil { bean<AttributionCache>().eventBlockUpdatedTimestamp != null }

/** A server address nothing answers on. */
internal const val UNREACHABLE = "http://127.0.0.1:1"
