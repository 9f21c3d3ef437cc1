package co.ab180.airbridge.deeplink

import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper

/** What the SDK handed to one call's callbacks, from whichever thread. */
internal class Calls<T> {
    val successes = CopyOnWriteArrayList<T>()
    val failures = CopyOnWriteArrayList<Throwable>()
    val onSuccess = OnSuccess<T> { successes.add(it) }
    val onFailure = OnFailure { failures.add(it) }

    fun await(): Calls<T> = apply { awaitUntil { successes.size + failures.size > 0 } }
}

/** Polls for up to 10 s, running the main looper between tries. */
internal fun awaitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("Timed out waiting")
        ShadowLooper.idleMainLooper()
        Thread.sleep(50)
    }
}

/** A tracking link made through the SDK, so the server knows it. */
internal fun AirbridgeInterface.createLink(option: Map<String, Any>, channel: String = "email"): AirbridgeTrackingLink {
    val calls = Calls<AirbridgeTrackingLink>()
    createTrackingLink(channel, option, calls.onSuccess, calls.onFailure)
    calls.await().failures.firstOrNull()?.let { throw it }
    return calls.successes.single()
}
