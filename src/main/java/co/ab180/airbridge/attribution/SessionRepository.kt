package co.ab180.airbridge.attribution

/**
 * Session repository
 */
internal interface SessionRepository {
    /**
     * Gets or sets whether this is first launch.
     *
     * @return whether this is first launch.
     */
    fun firstOpen(value: Boolean? = null): Boolean

    /**
     * Updates last backgrounded timestamp to given time
     *
     * @param timeInMillis time in milli-second
     * @return updated timestamp
     */
    fun updateBackgroundedTimestamp(timeInMillis: Long = System.currentTimeMillis()): Long

    /**
     * Returns whether session is timed out by function argument time
     *
     * @param timeInMillis time in milli-second
     * @return whether session is timed out
     */
    fun isSessionTimedOut(timeInMillis: Long): Boolean
}
