/*
 * Backoff counter kept in an AtomicInteger: nextAttempt advances it, canRetry and nextDelayMillis
 * read it, and reset clears it.
 */
package co.ab180.airbridge.units

import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlin.math.pow

open class RetryPolicy(
    private val delayMillis: Long = 0L,
    private val maxDelayMillis: Long = 0L,
    private val multiplier: Double = 2.0,
    private val maxRetryCount: Int = Int.MAX_VALUE
) {
    private val attempts = AtomicInteger(0)

    fun reset() {
        attempts.set(0)
    }

    fun nextAttempt(): Int {
        return attempts.incrementAndGet()
    }

    fun canRetry(): Boolean {
        return attempts.get() < maxRetryCount
    }

    /**
     * Example with delayMillis 1000, multiplier 2 and maxDelayMillis 10000: attempt 1 waits 0, 2
     * waits 1000, 3 waits 2000, and 6 would wait 16000 but is capped at 10000. With the default
     * maxDelayMillis of 0, every delay is 0.
     */
    fun nextDelayMillis(): Long {
        val attempts = attempts.get()
        if (attempts <= 1) {
            return 0L
        }
        return min(
            (multiplier.pow(attempts - 2) * delayMillis).toLong(),
            maxDelayMillis
        )
    }
}
