/*
 * Int property delegate over one SharedPreferences key: a read returns the stored Int, or
 * defaultValue when the key is absent, and an assignment queues an asynchronous write with apply
 * that later reads see at once.
 */
package co.ab180.airbridge.prefs.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class IntPreference(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Int,
) : ReadWriteProperty<Any, Int> {
    override operator fun getValue(thisRef: Any, property: KProperty<*>) = preferences.getInt(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
