/*
 * Read-only Boolean delegate that returns the value stored under key, or defaultValue when the key
 * is absent; it is open so that BooleanPreference can add a setter.
 */
package co.ab180.airbridge.prefs.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal open class ReadOnlyBooleanPreference(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Boolean,
) : ReadOnlyProperty<Any, Boolean> {
    override operator fun getValue(thisRef: Any, property: KProperty<*>) = preferences.getBoolean(key, defaultValue)
}
