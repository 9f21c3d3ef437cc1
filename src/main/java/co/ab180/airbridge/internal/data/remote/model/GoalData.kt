/*
 * Groups an optional category with semantic and custom attribute maps.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.GoalDataJsonAdapter

/**
 * Every field defaults to null, so GoalData() is valid, and map values may be of any type.
 */
@RuleWith(GoalDataJsonAdapter::class)
data class GoalData(
    @field:JsonField("category")
    val category: String? = null,
    @field:JsonField("semanticAttributes")
    val semanticAttributes: Map<String, *>? = null,
    @field:JsonField("customAttributes")
    val customAttributes: Map<String, *>? = null,
)
