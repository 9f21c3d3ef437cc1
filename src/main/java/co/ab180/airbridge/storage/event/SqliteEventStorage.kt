/*
 * Keeps events, per-name timestamps and a category block list in a SQLite event database, and
 * keeps first-open state and per-type additional attributes in a key-value preference store.
 * isFirstOpen decides in order: an initialized attribution cache means false; a stored first_open
 * of false marks the cache initialized and means false; otherwise it is a first open unless an
 * organic or deeplink install timestamp exists. setFirstOpen(false) also marks the cache, so later
 * checks stop at the first step. getEvents returns rows oldest first, and getTotalEventSize adds
 * up the size column that each insert writes.
 */
package co.ab180.airbridge.storage.event

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.database.PreferenceStore
import co.ab180.airbridge.storage.event.database.EventDatabase
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest

internal class SqliteEventStorage(
    private val eventDatabase: EventDatabase,
    private val preferenceDatabase: PreferenceStore,
    private val cache: AttributionCache
) : EventStorage {

    /**
     * When the event database file does not exist, no install can have been recorded, so this
     * returns false without querying.
     */
    private fun isInstallEventRecorded(): Boolean {
        // Checks whether an organic or deeplink install timestamp has been recorded.
        if (!hasEventDatabase()) return false
        // Rows match when their name is the decimal code of either install request; LIMIT 1
        // because only existence matters.
        val query =
            "SELECT 1 FROM event_timestamp WHERE name IN (?, ?) LIMIT 1"
        val args = arrayOf(
            RemoteRequest.ORGANIC_INSTALL.code.toString(),
            RemoteRequest.DEEPLINK_INSTALL.code.toString()
        )
        // use closes the cursor; moveToFirst is true only when at least one matching row came
        // back.
        return eventDatabase.readableDatabase.rawQuery(query, args).use { it.moveToFirst() }
    }

    /**
     * Marking the cache is what makes isPreferencesMigrated return true, so every later
     * isFirstOpen returns false at its first check.
     */
    private fun migratePreferences() {
        try {
            // markInitialized runs only while the cache is uninitialized. Failures are swallowed so
            // that first-open checks still return a value.
            if (!cache.isInitialized) {
                cache.markInitialized()
            }
        } catch (_: Throwable) {
        }
    }

    private fun isPreferencesMigrated(): Boolean {
        return try {
            cache.isInitialized
        } catch (_: Throwable) {
            // Unknown state - treat as not migrated so we fall through to isInstallEventRecorded()
            false
        }
    }

    /**
     * Example: the cache is uninitialized, first_open is stored as true, and an organic install
     * timestamp exists; the stored true does not decide, the install lookup finds the row, and the
     * result is false without marking the cache.
     */
    override fun isFirstOpen(): Boolean {
        // Return false if preference is migrated already.
        if (isPreferencesMigrated()) return false

        // Return false if first open is stored as false; otherwise it is a first open
        // unless an organic install or deeplink install event is recorded.
        val storedFirstOpen = preferenceDatabase.getBooleanOrNull(FIRST_OPEN_KEY)
        // The comparison is explicitly with false, so both null (never stored) and true fall
        // through to the install lookup.
        if (storedFirstOpen == false) {
            migratePreferences()
            return false
        }
        return try {
            !isInstallEventRecorded()
        } catch (e: Throwable) {
            // Treat a failed lookup as a first open.
            true
        }
    }

    /**
     * Passing true writes the flag but does not reset the cache, so once the cache is initialized
     * isFirstOpen still returns false.
     */
    override fun setFirstOpen(value: Boolean) {
        if (!value) {
            migratePreferences()
        }

        preferenceDatabase.putBoolean(FIRST_OPEN_KEY, value)
    }

    /**
     * Checks only that the file exists on disk, not what it contains.
     */
    override fun hasPreferences(): Boolean {
        return preferenceDatabase.databaseFile.exists()
    }

    override fun hasEventDatabase(): Boolean {
        return eventDatabase.databaseFile.exists()
    }

    /**
     * The flag is written here but is never read in this class.
     */
    override fun markPreferencesChecked() {
        preferenceDatabase.putBoolean(PREFERENCES_CHECKED_KEY, true)
    }

    /**
     * For an enum constant named X, the key becomes additional_event_attributes_X, so each event
     * type has its own entry.
     */
    private fun additionalAttributesKey(type: AirbridgeEventType): String =
        "${ADDITIONAL_ATTRIBUTES_KEY}_${type.name}"

    override fun getAdditionalAttributes(type: AirbridgeEventType): String? =
        preferenceDatabase.getStringOrNull(additionalAttributesKey(type))

    override fun setAdditionalAttributes(type: AirbridgeEventType, json: String) {
        preferenceDatabase.putString(additionalAttributesKey(type), json)
    }

    override fun removeAdditionalAttributes(type: AirbridgeEventType) {
        preferenceDatabase.remove(additionalAttributesKey(type))
    }

    /**
     * Returns a batch of at most 100 rows in created_at order; events created at the same time
     * come back in no defined order.
     */
    @SuppressLint("Range")
    override fun getEvents(): List<EventEntity> {
        return eventDatabase.writableDatabase.rawQuery(
            "SELECT * FROM event ORDER BY created_at LIMIT 100",
            null
        ).use { cursor ->
            val events = mutableListOf<EventEntity>()
            while (cursor.moveToNext()) {
                val uuid = cursor.getString(cursor.getColumnIndex("uuid"))
                val type = cursor.getInt(cursor.getColumnIndex("type"))
                val createdAt = cursor.getLong(cursor.getColumnIndex("created_at"))
                val body = cursor.getString(cursor.getColumnIndex("body"))
                // A NULL secret_id or signature column is read back as null, which matches the
                // entity's optional fields.
                val secretId = cursor.getString(cursor.getColumnIndex("secret_id"))
                val signature = cursor.getString(cursor.getColumnIndex("signature"))
                events.add(
                    EventEntity(
                        eventUUID = uuid,
                        eventType = type,
                        createdAt = createdAt,
                        bodyString = body,
                        secretId = secretId,
                        signature = signature
                    )
                )
            }
            events
        }
    }

    override fun insertEventEntity(
        uuid: String,
        type: Int,
        createdAt: Long,
        bodyJsonString: String,
        secretId: String?,
        signature: String?
    ) {
        eventDatabase.writableDatabase.insert("event", null, ContentValues().apply {
            put("uuid", uuid)
            put("created_at", createdAt)
            put("type", type)
            put("body", bodyJsonString)
            // size is the body's character count (UTF-16 units), not its byte count; a body of {}
            // records 2.
            put("size", bodyJsonString.length)
            // Optional columns are left out of the insert when they are null, so the table's
            // column default applies.
            if (secretId != null) {
                put("secret_id", secretId)
            }
            if (signature != null) {
                put("signature", signature)
            }
        })
    }

    /**
     * Removes every row with this uuid; an unknown uuid deletes nothing.
     */
    override fun deleteEvent(eventUUID: String) {
        eventDatabase.writableDatabase.delete("event", "uuid=?", arrayOf(eventUUID))
    }

    override fun deleteAllEvents() {
        eventDatabase.writableDatabase.delete("event", null, null)
    }

    override fun getEventCount(): Long {
        return DatabaseUtils.queryNumEntries(eventDatabase.readableDatabase, "event")
    }

    override fun getTotalEventSize(): Long {
        // SUM over an empty table yields one NULL row, and getLong reads that NULL as 0, so an
        // empty table reports 0.
        return eventDatabase.readableDatabase.rawQuery("SELECT SUM(size) FROM event", null)
            .use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getLong(0)
                } else {
                    0L
                }
            }
    }

    override fun setEventTimestamp(name: String, timestamp: Long) {
        // replace only overwrites an existing row for this name when the insert conflicts with a
        // key or unique constraint in the table schema.
        eventDatabase.writableDatabase.replace("event_timestamp", null, ContentValues().apply {
            put("name", name)
            put("timestamp", timestamp)
        })
    }

    /**
     * Reads the timestamp column of the first row; it returns null when there is no row or when
     * the column is missing, because runCatching catches the throw from getColumnIndexOrThrow.
     */
    private fun queryTimestamp(sql: String, selectionArgs: Array<String>?): Long? {
        return eventDatabase.readableDatabase.rawQuery(sql, selectionArgs).use { cursor ->
            if (cursor.moveToFirst()) {
                runCatching { cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")) }.getOrNull()
            } else {
                null
            }
        }
    }

    override fun getLastEventTimestamp(): Long? {
        // Returns the largest timestamp across all names, not the one most recently written.
        return queryTimestamp("SELECT timestamp FROM event_timestamp ORDER BY timestamp DESC LIMIT 1", null)
    }

    override fun getEventTimestamp(name: String): Long? {
        return queryTimestamp("SELECT timestamp FROM event_timestamp WHERE name = ? LIMIT 1", arrayOf(name))
    }

    override fun getEventTimestampCount(): Long {
        return DatabaseUtils.queryNumEntries(eventDatabase.readableDatabase, "event_timestamp")
    }

    /**
     * Replaces the whole list: an empty list clears it. If an insert throws, endTransaction runs
     * without success being set, so the old list stays.
     */
    override fun setEventBlockList(categories: List<String>) {
        val database = eventDatabase.writableDatabase
        database.beginTransaction()
        try {
            database.delete("event_block_list", null, null)
            for (category in categories) {
                // CONFLICT_IGNORE skips a row that would break a constraint, such as a repeated
                // category, instead of aborting the transaction.
                database.insertWithOnConflict(
                    "event_block_list",
                    null,
                    ContentValues().apply { put("category", category) },
                    SQLiteDatabase.CONFLICT_IGNORE
                )
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun isCategoryBlocked(category: String): Boolean {
        // Reports blocked only for an exact category match; moveToFirst is true when any row
        // exists.
        return eventDatabase.readableDatabase.rawQuery(
            "SELECT category FROM event_block_list WHERE category = ?",
            arrayOf(category)
        ).use { it.moveToFirst() }
    }

    companion object {
        /**
         * Keys into the preference store; the additional-attributes key is only a prefix, and the
         * event type name is appended to it.
         */
        private const val FIRST_OPEN_KEY = "first_open"
        private const val PREFERENCES_CHECKED_KEY = "preferences_checked"
        private const val ADDITIONAL_ATTRIBUTES_KEY = "additional_event_attributes"
    }
}
