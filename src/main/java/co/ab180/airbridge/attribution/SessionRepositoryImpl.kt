package co.ab180.airbridge.attribution

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import java.util.UUID

/**
 * Session repository
 */
internal class SessionRepositoryImpl(qualifier: String) : SessionRepository {
    private val options by ServiceLocator.inject(AirbridgeOption::class.java, qualifier(qualifier))
    private val eventStorage by ServiceLocator.inject(EventStorage::class.java, qualifier(qualifier))
    private val sessionStorage by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifier))

    /**
     * Gets or sets whether this is first launch.
     *
     * @return whether this is first launch.
     */
    override fun firstOpen(value: Boolean?): Boolean {
        // A null argument makes this a pure read. A non-null one is stored first and then read
        // back.
        if (value != null) {
            eventStorage.setFirstOpen(value)
        }
        return eventStorage.isFirstOpen()
    }

    /**
     * Updates last backgrounded timestamp to given time
     *
     * @param timeInMillis time in milli-second
     * @return updated timestamp
     */
    override fun updateBackgroundedTimestamp(timeInMillis: Long): Long {
        sessionStorage.backgroundedTimestamp = timeInMillis

        return sessionStorage.backgroundedTimestamp
    }

    /**
     * Returns whether session is timed out by function argument time
     *
     * @param timeInMillis time in milli-second
     * @return whether session is timed out
     */
    override fun isSessionTimedOut(timeInMillis: Long): Boolean {
        // The boundary counts as timed out. Backgrounded at 1_000_000 and checked at 1_300_000
        // with a 300_000 timeout gives diff 300_000, so the result is true.
        val diff = timeInMillis - sessionStorage.backgroundedTimestamp
        val timeout = diff >= options.sessionTimeoutMillis

        // This check writes state. Each timeout stores a fresh random session ID and restarts
        // sessionStartTime from the wall clock, not from timeInMillis.
        if (timeout) {
            sessionStorage.sessionId = UUID.randomUUID().toString()
            sessionStorage.sessionStartTime = System.currentTimeMillis()
        }

        return timeout
    }
}
