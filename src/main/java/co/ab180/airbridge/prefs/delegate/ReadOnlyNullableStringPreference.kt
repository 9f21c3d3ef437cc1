/*
 * Read-only String? delegate: getString yields defaultValue for a missing key, and the elvis also
 * maps a null result to defaultValue. It is open so that NullableStringPreference can add writes.
 */
package co.ab180.airbridge.prefs.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal open class ReadOnlyNullableStringPreference(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: String?,
) : ReadOnlyProperty<Any, String?> {
    override operator fun getValue(thisRef: Any, property: KProperty<*>) =
        preferences.getString(key, defaultValue) ?: defaultValue
}
