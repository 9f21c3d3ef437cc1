/*
 * Reads and writes GoalData, whose category and two attribute maps may each be absent. It uses the
 * shared optNullableString, optMap and toJSONObject helpers.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.json.optMap
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.json.toJSONObject
import co.ab180.airbridge.internal.data.remote.model.GoalData
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class GoalDataJsonAdapter : ModelParser<GoalData>() {
    override fun parse(jsonObject: JSONObject): GoalData {
        val category = jsonObject.optNullableString(getFieldValue("category"))
        val semanticAttributes = jsonObject.optMap(getFieldValue("semanticAttributes"))
        val customAttributes = jsonObject.optMap(getFieldValue("customAttributes"))
        return GoalData(
            category = category,
            semanticAttributes = semanticAttributes,
            customAttributes = customAttributes
        )
    }

    override fun toJson(src: GoalData): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("category"), src.category)
            // A null map stays null through ?., and org.json's put with a null value removes the
            // key. A null category or attribute map therefore leaves its key out of the output.
            put(getFieldValue("semanticAttributes"), src.semanticAttributes?.toJSONObject())
            put(getFieldValue("customAttributes"), src.customAttributes?.toJSONObject())
        }
    }
}
