/*
 * Implements the PreferenceStorage contract with one SQLite table keyed by id, where each row's
 * text column holds a JSON object whose single "value" field carries the stored item. Every put
 * wraps its value in such an object and goes through putJson. Every get reads the object back
 * through getJson and extracts the field with org.json, coercing or defaulting by type. Maps and
 * lists are first serialized to JSON text, so they sit in the field as a string and are parsed
 * again on read.
 */
package co.ab180.airbridge.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.json.JsonSerializer
import org.json.JSONArray
import org.json.JSONObject

internal open class PreferenceStore(context: Context, module: String, appName: String) : DatabaseHelper(
    context,
    module,
    appName,
    TABLE_NAME,
    DB_VERSION,
), PreferenceStorage {

    /**
     * Write-ahead logging lets reads go on while a write is in progress on the same database file.
     */
    init {
        setWriteAheadLoggingEnabled(true)
    }

    companion object {
        const val TABLE_NAME = "preference"
        const val DB_VERSION = 1

        private const val CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (id TEXT PRIMARY KEY," +
                "value TEXT)"

        private const val DROP_TABLE_SQL =
            "DROP TABLE IF EXISTS $TABLE_NAME"
        private const val VALUE_KEY = "value"
    }

    /**
     * Because id is the primary key and conflicts use REPLACE, writing an existing key overwrites
     * its row whatever type it held. For example, putInt("a", 1) then putString("a", "x") leaves
     * {"value":"x"}, and getInt("a", 0) then returns 0 because "x" cannot be read as a number.
     */
    private fun putJson(key: String, jsonObject: JSONObject) {
        val values = ContentValues().apply {
            put("id", key)
            put(VALUE_KEY, jsonObject.toString())
        }

        writableDatabase.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Any failure in querying, finding the column or parsing the text is caught and turned into
     * null, the same result as a missing key.
     */
    private fun getJson(key: String): JSONObject? {
        return runCatching {
            readableDatabase.query(
                TABLE_NAME,
                arrayOf(VALUE_KEY),
                "id=?",
                arrayOf(key),
                null,
                null,
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getColumnIndex(VALUE_KEY).takeIf { it != -1 }?.let { index ->
                        JSONObject(cursor.getString(index))
                    }
                } else {
                    null
                }
            }
        }.getOrNull()
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE_SQL)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Downgrading drops the table and recreates it empty, so every stored preference is lost.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(DROP_TABLE_SQL)
        onCreate(db)
    }

    override fun putBoolean(key: String, value: Boolean) {
        putJson(key, JSONObject().put(VALUE_KEY, value))
    }

    override fun putInt(key: String, value: Int) {
        putJson(key, JSONObject().put(VALUE_KEY, value))
    }

    override fun putLong(key: String, value: Long) {
        putJson(key, JSONObject().put(VALUE_KEY, value))
    }

    override fun putDouble(key: String, value: Double) {
        putJson(key, JSONObject().put(VALUE_KEY, value))
    }

    override fun putString(key: String, value: String) {
        putJson(key, JSONObject().put(VALUE_KEY, value))
    }

    override fun putMap(key: String, value: Map<String, Any?>) {
        putJson(key, JSONObject().put(VALUE_KEY, JsonSerializer.serializeMap(value).toString()))
    }

    override fun putList(key: String, value: List<Any?>) {
        putJson(key, JSONObject().put(VALUE_KEY, JsonSerializer.serializeList(value).toString()))
    }

    /**
     * optBoolean falls back to the given default when the field is absent or is neither a boolean
     * nor a "true"/"false" string; the elvis covers a missing row.
     */
    override fun getBoolean(key: String, value: Boolean): Boolean {
        return getJson(key)?.optBoolean(VALUE_KEY, value) ?: value
    }

    override fun getInt(key: String, value: Int): Int {
        return getJson(key)?.optInt(VALUE_KEY, value) ?: value
    }

    override fun getLong(key: String, value: Long): Long {
        return getJson(key)?.optLong(VALUE_KEY, value) ?: value
    }

    override fun getDouble(key: String, value: Double): Double {
        return getJson(key)?.optDouble(VALUE_KEY, value) ?: value
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return getJson(key)?.optNullableString(VALUE_KEY) ?: defaultValue
    }

    /**
     * Unlike the opt getters, getBoolean throws when the field is missing or has the wrong type,
     * and runCatching maps that to null.
     */
    override fun getBooleanOrNull(key: String): Boolean? {
        return runCatching {
            getJson(key)?.getBoolean(VALUE_KEY)
        }.getOrNull()
    }

    override fun getIntOrNull(key: String): Int? {
        return runCatching {
            getJson(key)?.getInt(VALUE_KEY)
        }.getOrNull()
    }

    override fun getLongOrNull(key: String): Long? {
        return runCatching {
            getJson(key)?.getLong(VALUE_KEY)
        }.getOrNull()
    }

    override fun getDoubleOrNull(key: String): Double? {
        return runCatching {
            getJson(key)?.getDouble(VALUE_KEY)
        }.getOrNull()
    }

    override fun getStringOrNull(key: String): String? {
        return runCatching {
            getJson(key)?.getString(VALUE_KEY)
        }.getOrNull()
    }

    /**
     * Nested values are stored as JSON text, so the field is read as a string and parsed again
     * before conversion.
     */
    override fun getMap(key: String): Map<String, Any?>? {
        val jsonObject = getJson(key) ?: return null
        return JsonDeserializer.toNonNullMap(JSONObject(jsonObject.optString(VALUE_KEY)))
    }

    override fun getList(key: String): List<Any?>? {
        val jsonObject = getJson(key) ?: return null
        return JsonDeserializer.toNonNullList(JSONArray(jsonObject.optString(VALUE_KEY)))
    }

    override fun remove(key: String) {
        writableDatabase.delete(TABLE_NAME, "id=?", arrayOf(key))
    }

    /**
     * Deletes every row but keeps the table.
     */
    override fun clear() {
        writableDatabase.delete(TABLE_NAME, null, null)
    }
}
