/*
 * Property delegate that yields a parseable UUID string for one key. It creates and stores a
 * random UUID on the first read, or whenever the stored text is empty or fails to parse.
 */
package co.ab180.airbridge.prefs.delegate

import android.content.SharedPreferences
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class UuidPreference(
    private val preferences: SharedPreferences,
    private val key: String,
) : ReadWriteProperty<Any, String> {
    private fun isValidUuid(uuid: String): Boolean {
        return try {
            UUID.fromString(uuid)
            true
        } catch (_: IllegalArgumentException) {
            false
        }
    }

    /**
     * Example: a stored "abc" fails UUID.fromString, so a new random UUID replaces it and is
     * returned, and later reads return that saved value unchanged.
     */
    override operator fun getValue(thisRef: Any, property: KProperty<*>): String {
        var deviceUUID = preferences.getString(key, "")!!
        if (deviceUUID.isEmpty() or !isValidUuid(deviceUUID)) {
            deviceUUID = UUID.randomUUID().toString()
            preferences.edit().putString(key, deviceUUID).apply()
        }
        return deviceUUID
    }

    /**
     * The value can only come from getValue, so any assignment throws.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        throw UnsupportedOperationException()
    }
}
