/*
 * Declares a key-value store for primitives, strings, maps and lists. Each type has a put method,
 * and reads come in two forms: one returns a given fallback when the key yields nothing, the other
 * (OrNull) reports absence as null.
 */
package co.ab180.airbridge.database

internal interface PreferenceStorage {
    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)
    fun putLong(key: String, value: Long)
    fun putDouble(key: String, value: Double)
    fun putString(key: String, value: String)
    fun putMap(key: String, value: Map<String, Any?>)
    fun putList(key: String, value: List<Any?>)

    /**
     * In these getters the second parameter is the fallback, whatever its name.
     */
    fun getBoolean(key: String, value: Boolean): Boolean
    fun getInt(key: String, value: Int): Int
    fun getLong(key: String, value: Long): Long
    fun getDouble(key: String, value: Double): Double
    fun getString(key: String, defaultValue: String?): String?

    fun getBooleanOrNull(key: String): Boolean?
    fun getIntOrNull(key: String): Int?
    fun getLongOrNull(key: String): Long?
    fun getDoubleOrNull(key: String): Double?
    fun getStringOrNull(key: String): String?

    fun getMap(key: String): Map<String, Any?>?
    fun getList(key: String): List<Any?>?

    fun remove(key: String)
    fun clear()
}
