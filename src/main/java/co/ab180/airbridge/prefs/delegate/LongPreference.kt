/*
 * Long property delegate over one SharedPreferences key: a read returns the stored Long, or
 * defaultValue when the key is absent, and an assignment queues an asynchronous write with apply
 * that later reads see at once.
 */
package co.ab180.airbridge.prefs.delegate

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class LongPreference(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Long,
) : ReadWriteProperty<Any, Long> {
    override operator fun getValue(thisRef: Any, property: KProperty<*>) = preferences.getLong(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }
}
