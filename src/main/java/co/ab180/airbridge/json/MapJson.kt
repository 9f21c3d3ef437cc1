/*
 * Copies a map into a FiniteJsonObject, normalizing each value through JsonDeserializer.
 */
package co.ab180.airbridge.json

import co.ab180.airbridge.internal.foundation.parser.json.FiniteJsonObject
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.json.JsonTypeChecker
import org.json.JSONObject

fun Map<*, *>.toJSONObject(): JSONObject {
    val jsonObject = FiniteJsonObject()

    entries.forEach {
        // Entries with a non-String key, such as 1, or with a null or JSON-null value are dropped
        // rather than converted.
        if (it.key is String && !JsonTypeChecker.isNullOrJsonNull(it.value)) {
            jsonObject.put(it.key as String, JsonDeserializer.normalize(it.value as Any))
        }
    }

    return jsonObject
}
