package co.ab180.airbridge.worker

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal object CoroutineResumeUtil {
    /**
     * Resumes only a still-active continuation; a second resume from another callback is ignored.
     */
    fun <T> resumeSafely(continuation: CancellableContinuation<T>, value: T) {
        if (!continuation.isActive) return
        try {
            continuation.resume(value)
        } catch (_: IllegalStateException) {
            // already resumed
        }
    }
}
