/*
 * Classifies values for JSON conversion: null or JSONObject.NULL, types org.json stores directly,
 * and character types that need toString first.
 */
package co.ab180.airbridge.internal.foundation.parser.json

import org.json.JSONArray
import org.json.JSONObject

internal object JsonTypeChecker {
    
    fun isNullOrJsonNull(value: Any?): Boolean =
        value == null || JSONObject.NULL == value

    fun isSupportedValue(value: Any?): Boolean =
        value is Number || value is Boolean || value is String ||
                value is JSONObject || value is JSONArray

    fun isCharacterOrString(value: Any?): Boolean =
        value is Char || value is CharSequence
}
