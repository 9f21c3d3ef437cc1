/*
 * Parses and writes a DeferredDeeplinkPriority whose only field is a list of items; each item is
 * handed to the DeferredDeeplinkPriorityItem parser held in ParserRegistry.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.DeferredDeeplinkPriority
import co.ab180.airbridge.internal.data.remote.model.DeferredDeeplinkPriorityItem
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import co.ab180.airbridge.json.toJSONArray
import org.json.JSONArray
import org.json.JSONObject

internal class DeferredDeeplinkPriorityAdapter : ModelParser<DeferredDeeplinkPriority>() {
    override fun parse(jsonObject: JSONObject): DeferredDeeplinkPriority {
        // A missing apps key or a non-array value gives an empty list instead of an error.
        return DeferredDeeplinkPriority(
            apps = jsonObject.opt(getFieldValue(DeferredDeeplinkPriority::apps.name)).let { value ->
                (value as? JSONArray)?.let {
                    mutableListOf<DeferredDeeplinkPriorityItem>().apply {
                        for (index in 0 until it.length()) {
                            // Entries that are not JSON objects are skipped, so the list can be
                            // shorter than the array.
                            val itemJsonObject = it[index] as? JSONObject ?: continue
                            // Without a registered item rule the whole parse throws
                            // IllegalAccessException.
                            add(ParserRegistry.getRule(DeferredDeeplinkPriorityItem::class.java)?.parser?.parse(itemJsonObject) ?: throw IllegalAccessException())
                        }
                    }
                } ?: emptyList()
            },
        )
    }

    override fun toJson(src: DeferredDeeplinkPriority): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue(DeferredDeeplinkPriority::apps.name), src.apps.toJSONArray())
        }
    }
}
