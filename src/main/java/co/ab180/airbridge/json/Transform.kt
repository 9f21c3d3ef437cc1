/*
 * Converts a TransformSource to a typed value by serializing it to JSON text. That text is then
 * decoded as a map, a list, or a type registered in ParserRegistry.
 */
package co.ab180.airbridge.json

import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.transform.TransformSource
import org.json.JSONArray
import org.json.JSONObject

inline fun <reified T> TransformSource.transform(): T {
    val jsonString = this.toJsonString()

    // A List target needs array text and every other target needs object text, otherwise the
    // org.json constructor throws JSONException.
    return when (T::class) {
        Map::class -> JsonDeserializer.toNonNullMap(JSONObject(jsonString)) as T
        List::class -> JsonDeserializer.toNonNullList(JSONArray(jsonString)) as? T
            ?: throw IllegalAccessException()
        else -> ParserRegistry.getRule(T::class.java)?.parser?.parse(JSONObject(jsonString)) as? T
            ?: throw IllegalAccessException()
    }
}

fun TransformSource.transformToMap(): Map<String, String> {
    val result = mutableMapOf<String, String>()

    // Only String-to-String entries survive, so numbers, booleans and nested objects are dropped.
    transform<Map<*, *>>().entries.forEach {
        if ((it.key is String) && (it.value is String)) {
            result[it.key as String] = it.value as String
        }
    }

    return result
}
