/*
 * Keeps, in the original order, only the entries whose key is K and whose value is V; erased
 * generic arguments go unchecked.
 */
package co.ab180.airbridge.units

import java.util.LinkedHashMap

internal inline fun <reified K, reified V> Map<*, *>.filterIsInstance(): Map<K, V> {
    val filtered = LinkedHashMap<K, V>()
    this.forEach {
        if (it.key is K && it.value is V) {
            filtered.put(it.key as K, it.value as V)
        }
    }
    return filtered
}
