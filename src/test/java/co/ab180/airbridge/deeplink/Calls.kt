package co.ab180.airbridge.deeplink

import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.waitUntil
import java.util.concurrent.CopyOnWriteArrayList

/** What the SDK handed to one call's callbacks, from whichever thread. */
internal class Calls<T> {
    val successes = CopyOnWriteArrayList<T>()
    val failures = CopyOnWriteArrayList<Throwable>()
    val onSuccess = OnSuccess<T> { successes.add(it) }
    val onFailure = OnFailure { failures.add(it) }

    fun await(): Calls<T> = apply { waitUntil { successes.size + failures.size > 0 } }
}

/** A tracking link made through the SDK, so the server knows it. */
internal fun AirbridgeInterface.createLink(option: Map<String, Any>, channel: String = "email"): AirbridgeTrackingLink {
    val calls = Calls<AirbridgeTrackingLink>()
    createTrackingLink(channel, option, calls.onSuccess, calls.onFailure)
    calls.await().failures.firstOrNull()?.let { throw it }
    return calls.successes.single()
}
