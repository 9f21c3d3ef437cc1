/*
 * Adds writing to ReadOnlyNullableStringPreference. Assigning null goes through putString, which
 * removes the key, so the next read returns defaultValue again.
 */
package co.ab180.airbridge.prefs.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class NullableStringPreference(
    private val preferences: SharedPreferences,
    private val key: String,
    val defaultValue: String?,
) : ReadOnlyNullableStringPreference(preferences, key, defaultValue), ReadWriteProperty<Any, String?> {

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
