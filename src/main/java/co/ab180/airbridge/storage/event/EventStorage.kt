package co.ab180.airbridge.storage.event

import co.ab180.airbridge.common.AirbridgeEventType

internal interface EventStorage {

    fun isFirstOpen(): Boolean

    fun setFirstOpen(value: Boolean)

    fun hasPreferences(): Boolean

    fun hasEventDatabase(): Boolean

    /**
     * Records that the preferences check has been performed.
     */
    fun markPreferencesChecked()

    /**
     * Returns the stored additional attributes JSON for [type], or `null` if none is stored.
     */
    fun getAdditionalAttributes(type: AirbridgeEventType): String?

    /**
     * Stores the additional attributes JSON for [type].
     */
    fun setAdditionalAttributes(type: AirbridgeEventType, json: String)

    /**
     * Removes any stored additional attributes for [type].
     */
    fun removeAdditionalAttributes(type: AirbridgeEventType)

    fun getEvents(): List<EventEntity>

    /**
     * A null secretId or signature means that value is not stored for the event.
     */
    fun insertEventEntity(
        uuid: String,
        type: Int,
        createdAt: Long,
        bodyJsonString: String,
        secretId: String? = null,
        signature: String? = null
    )

    fun deleteEvent(eventUUID: String)

    fun deleteAllEvents()

    fun getEventCount(): Long

    fun getTotalEventSize(): Long

    fun setEventTimestamp(name: String, timestamp: Long)

    /**
     * Returns the newest timestamp across all names, or null when none has been stored.
     */
    fun getLastEventTimestamp(): Long?

    fun getEventTimestamp(name: String): Long?

    fun getEventTimestampCount(): Long

    /**
     * Replaces the whole block list, so passing an empty list clears it.
     */
    fun setEventBlockList(categories: List<String>)

    fun isCategoryBlocked(category: String): Boolean
}
