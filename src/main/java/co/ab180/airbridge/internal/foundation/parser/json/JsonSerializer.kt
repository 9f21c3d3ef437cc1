package co.ab180.airbridge.internal.foundation.parser.json

import co.ab180.airbridge.internal.foundation.parser.encoder.JsonValueEncoder
import org.json.JSONArray
import org.json.JSONObject

internal object JsonSerializer {

    /**
     * Supported JSON types are checked first, so a JSONObject or JSONArray is returned as is and
     * not walked again. Anything unmatched goes to JsonValueEncoder.
     */
    fun serialize(value: Any): Any {
        // JSON-compatible primitives - return as is
        if (JsonTypeChecker.isSupportedValue(value)) return value
        // Characters/Strings - convert to String
        if (JsonTypeChecker.isCharacterOrString(value)) return value.toString()

        return when (value) {
            is Array<*> -> serializeList(value.toList())
            is Set<*> -> serializeList(value.toList())
            is List<*> -> serializeList(value)
            is Map<*, *> -> serializeMap(value)
            is Pair<*, *> -> serializePair(value)
            else -> JsonValueEncoder.encode(value)
        }
    }

    fun serializeMap(src: Map<*, *>): JSONObject {
        val obj = FiniteJsonObject()
        // Keys that are not Strings are dropped, not converted, so mapOf(1 to "a") gives {}.
        for ((k, v) in src) {
            // Only entries with a String key and a non-null value are kept
            if (k is String && v != null && !JsonTypeChecker.isNullOrJsonNull(v)) {
                obj.put(k, serialize(v))
            }
        }
        return obj
    }

    fun serializeList(src: List<*>): JSONArray {
        val arr = FiniteJsonArray()
        for (it in src) {
            // Null and JSONObject.NULL elements are skipped
            if (it != null && !JsonTypeChecker.isNullOrJsonNull(it)) {
                // Skipped elements shift later indices: listOf("a", null, "b") gives ["a","b"].
                arr.put(serialize(it))
            }
        }
        return arr
    }

    /**
     * Takes Any, but only a Pair with a String first and a non-null second fills the object. Every
     * other input gives an empty object.
     */
    fun serializePair(src: Any): JSONObject {
        val obj = FiniteJsonObject()
        if (src is Pair<*, *>) {
            val (key, value) = src
            // Only a pair with a String first and a non-null second is written
            if (key is String && value != null && !JsonTypeChecker.isNullOrJsonNull(value)) {
                obj.put("first", key)
                obj.put("second", serialize(value))
            }
        }
        return obj
    }
}
