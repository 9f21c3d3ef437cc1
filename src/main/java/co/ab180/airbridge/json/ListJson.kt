/*
 * Copies a list into a FiniteJsonArray, normalizing each element through JsonDeserializer.
 */
package co.ab180.airbridge.json

import co.ab180.airbridge.internal.foundation.parser.json.FiniteJsonArray
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.json.JsonTypeChecker
import org.json.JSONArray

fun List<*>.toJSONArray(): JSONArray {
    val jsonArray = FiniteJsonArray()

    forEach {
        // Null and JSON-null elements are skipped, so later elements shift down and their indices
        // can differ from the source.
        if (!JsonTypeChecker.isNullOrJsonNull(it)) {
            jsonArray.put(JsonDeserializer.normalize(it as Any))
        }
    }

    return jsonArray
}
