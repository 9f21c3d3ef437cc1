package co.ab180.airbridge.device

import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.stubs.server.AirbridgeServer
import co.ab180.airbridge.waitUntil
import java.util.concurrent.CompletableFuture
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows

/** A fetch's outcome: the value given to onSuccess, or the error given to onFailure. */
internal class Outcome<T>(val value: T?, val error: Throwable?)

/** Starts a fetch and waits (up to [timeoutMillis], running the main looper) for its callback. */
internal fun <T> fetch(start: (OnSuccess<T>, OnFailure) -> Boolean, timeoutMillis: Long = 10_000): Outcome<T> {
    val result = CompletableFuture<Outcome<T>>()
    assertTrue(start(OnSuccess { result.complete(Outcome(it, null)) }, OnFailure { result.complete(Outcome(null, it)) }))
    waitUntil(timeoutMillis) { result.isDone }
    return result.get()
}

/** Waits until [server] has [count] events and returns the last one's device info. */
internal fun deviceInfoOfEvent(server: AirbridgeServer, count: Int): JSONObject {
    waitUntil { server.eventCount() >= count }
    return server.events()[count - 1].getJSONObject("deviceInfo")
}

/** How many service connections the app has made so far. */
internal fun serviceBindings(): Int = Shadows.shadowOf(SdkTestSupport.app).let {
    it.boundServiceConnections.size + it.unboundServiceConnections.size
}
