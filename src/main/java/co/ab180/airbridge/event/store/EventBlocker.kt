package co.ab180.airbridge.event.store

import co.ab180.airbridge.event.model.EventSeed

internal interface EventBlocker {

    val isAllBlocked: Boolean
    val isOpenBlocked: Boolean

    var count: Long

    /**
     * Returns true when the given event must not be sent.
     */
    fun isBlocked(eventSeed: EventSeed): Boolean
    suspend fun updateBlockList()

    /** True while no block list has been fetched yet. */
    fun isBlockListMissing(): Boolean

    /** True when the current session is not the one the block list was last fetched in. */
    fun isSessionChanged(): Boolean
}
