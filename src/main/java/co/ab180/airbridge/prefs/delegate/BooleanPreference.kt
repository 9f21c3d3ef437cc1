/*
 * Read-write Boolean delegate: reads come from ReadOnlyBooleanPreference over the same key, and
 * each assignment queues the new value with apply, so a read right after it already sees it in
 * memory.
 */
package co.ab180.airbridge.prefs.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class BooleanPreference(
    private val preferences: SharedPreferences,
    private val key: String,
    defaultValue: Boolean,
) : ReadOnlyBooleanPreference(preferences, key, defaultValue), ReadWriteProperty<Any, Boolean> {
    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
