/*
 * Encodes a pair as an object with the fixed keys first and second.
 */
package co.ab180.airbridge.json

import co.ab180.airbridge.internal.foundation.parser.json.FiniteJsonObject
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.json.JsonTypeChecker
import org.json.JSONObject

fun Pair<*, *>.toJSONObject(): JSONObject {
    val jsonObject = FiniteJsonObject()

    // Both keys are written or neither is: a non-String first or a null second yields an empty
    // object.
    if (first is String && !JsonTypeChecker.isNullOrJsonNull(second)) {
        jsonObject.put("first", first as String)
        jsonObject.put("second", JsonDeserializer.normalize(second as Any))
    }

    return jsonObject
}
