package co.ab180.airbridge

import co.ab180.airbridge.debris.stopDebris
import co.ab180.airbridge.internal.runtime.CoreProvider
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Robolectric gives each test a new Application in one JVM, while the SDK keeps its container for
 * the process: each test starts it anew.
 */
object SdkTestSupport {
    fun resetProcess() {
        stopDebris()
        val field = CoreProvider::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        (field.get(CoreProvider) as AtomicBoolean).set(false)
    }
}
