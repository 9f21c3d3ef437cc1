/*
 * Converts between Kotlin values and org.json trees. normalize turns an arbitrary value into
 * something JSONObject or JSONArray can hold. toMap and toList go the other way, recursing so that
 * nested JSONObject and JSONArray become Kotlin maps and lists. The NonNull variants follow the
 * same recursion but leave out entries that come back as Kotlin null.
 */
package co.ab180.airbridge.internal.foundation.parser.json

import co.ab180.airbridge.json.optElement
import co.ab180.airbridge.json.opt
import co.ab180.airbridge.json.toJSONArray
import co.ab180.airbridge.json.toJSONObject
import co.ab180.airbridge.internal.foundation.parser.encoder.JsonValueEncoder
import org.json.JSONArray
import org.json.JSONObject

@PublishedApi internal object JsonDeserializer {
    
    /**
     * Checks run in order: Strings and other storable types match first, then Char and other
     * CharSequences become Strings (for example, 'a' becomes "a"). Arrays and Sets are copied to
     * lists, so a set keeps its iteration order.
     */
    fun normalize(value: Any): Any {
        // JSON-compatible primitives - return as is
        if (JsonTypeChecker.isSupportedValue(value)) return value
        // Characters/Strings - convert to String
        if (JsonTypeChecker.isCharacterOrString(value)) return value.toString()

        // Convert complex objects to JSON using appropriate parsers
        return when (value) {
            is Array<*> -> value.toList().toJSONArray()
            is Set<*> -> value.toList().toJSONArray()
            is List<*> -> value.toJSONArray()
            is Map<*, *> -> value.toJSONObject()
            is Pair<*, *> -> value.toJSONObject()
            else -> JsonValueEncoder.encode(value)
        }
    }

    fun toMap(jsonObject: JSONObject): Map<String, Any?> =
        buildMap {
            // For example, {"a":[1,{"b":2}]} becomes mapOf("a" to listOf(1, mapOf("b" to 2))).
            jsonObject.keys().forEach { key ->
                when (val value: Any? = jsonObject.opt(key, true)) {
                    is JSONArray -> put(key, toList(value))
                    is JSONObject -> put(key, toMap(value))
                    else -> put(key, value)
                }
            }
        }

    fun toNonNullMap(jsonObject: JSONObject): Map<String, Any> =
        buildMap {
            // Nested containers use the NonNull variants too, so null entries are dropped at every
            // depth.
            jsonObject.keys().forEach { key ->
                when (val value: Any? = jsonObject.opt(key, true)) {
                    is JSONArray -> toNonNullList(value)
                    is JSONObject -> toNonNullMap(value)
                    else -> value
                }?.let { put(key, it) }
            }
        }

    fun toList(jsonArray: JSONArray): List<Any?> =
        buildList {
            repeat(jsonArray.length()) { index ->
                add(
                    when (val value: Any? = jsonArray.optElement(index, true)) {
                        is JSONArray -> toList(value)
                        is JSONObject -> toMap(value)
                        else -> value
                    }
                )
            }
        }

    fun toNonNullList(jsonArray: JSONArray): List<Any?> =
        buildList {
            // Elements that come back as null are skipped, so later indexes shift: [1, null, 2]
            // yields [1, 2] with size 2.
            repeat(jsonArray.length()) { index ->
                when (val value: Any? = jsonArray.optElement(index, true)) {
                    is JSONArray -> toNonNullList(value)
                    is JSONObject -> toNonNullMap(value)
                    else -> value
                }?.let(::add)
            }
        }
}
