package co.ab180.airbridge.tracking

import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.stubs.server.AirbridgeServer
import org.json.JSONObject
import org.robolectric.shadows.ShadowLooper

/** Polls [condition] for up to [seconds], idling the main looper in between. */
internal fun poll(seconds: Int = 10, condition: () -> Boolean) {
    repeat(seconds * 20) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("Not met within ${seconds}s")
}

/** The first event received whose category and body match. */
internal fun AirbridgeServer.await(seconds: Int = 10, match: (Int, JSONObject) -> Boolean): JSONObject {
    var found: JSONObject? = null
    runCatching { poll(seconds) { found = eventCategories().zip(events()).firstOrNull { match(it.first, it.second) }?.second; found != null } }
        .onFailure { throw AssertionError("No such event among ${eventCategories()}: ${events()}") }
    return found!!
}

internal fun AirbridgeServer.awaitCategory(category: Int) = await { c, _ -> c == category }

internal fun AirbridgeServer.awaitGoal(name: String, seconds: Int = 10) = await(seconds) { _, body -> body.goal() == name }

internal fun AirbridgeServer.goals() = events().mapNotNull { it.goal() }

internal fun JSONObject.eventData(): JSONObject = getJSONObject("eventData")

internal fun JSONObject.goal(): String? = eventData().optJSONObject("goalData")?.optString("category", null)

/** What the SDK instance holds inside, to wait for its state. */
internal inline fun <reified T> AirbridgeInterface.bean(): T = ServiceLocator.get(T::class.java, qualifier(qualifierName()))

/** Events stored on the device and not yet taken by the server. */
internal fun AirbridgeInterface.storedEvents() = bean<EventStorage>().getEventCount()

/** Waits until the server's event block list is stored. */
internal fun AirbridgeInterface.awaitBlockList() = poll { bean<AttributionCache>().eventBlockUpdatedTimestamp != null }

/** A server address nothing answers on. */
internal const val UNREACHABLE = "http://127.0.0.1:1"
