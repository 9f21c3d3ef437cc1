/*
 * Maps one DeferredDeeplinkPriorityItem, made of three nullable strings, between JSON and the
 * model.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.DeferredDeeplinkPriorityItem
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import co.ab180.airbridge.json.optNullableString
import org.json.JSONObject

internal class DeferredDeeplinkPriorityItemAdapter : ModelParser<DeferredDeeplinkPriorityItem>() {

    override fun parse(jsonObject: JSONObject): DeferredDeeplinkPriorityItem {
        return DeferredDeeplinkPriorityItem(
            appName = jsonObject.optNullableString(getFieldValue(DeferredDeeplinkPriorityItem::appName.name)),
            encryptedClickTimestamp =
            jsonObject.optNullableString(getFieldValue(DeferredDeeplinkPriorityItem::encryptedClickTimestamp.name)),
            airbridgeGeneratedUUID =
            jsonObject.optNullableString(getFieldValue(DeferredDeeplinkPriorityItem::airbridgeGeneratedUUID.name))
        )
    }

    override fun toJson(src: DeferredDeeplinkPriorityItem): JSONObject {
        return createJsonObject().apply {
            // org.json's put removes the key when given null, so a null appName is left out, while
            // the two fields below write an explicit JSON null.
            put(getFieldValue(DeferredDeeplinkPriorityItem::appName.name), src.appName)
            // JSONObject.NULL keeps the key present with a JSON null value instead of dropping it.
            put(
                getFieldValue(DeferredDeeplinkPriorityItem::encryptedClickTimestamp.name),
                src.encryptedClickTimestamp ?: JSONObject.NULL
            )
            // This field is handled the same way as the timestamp above, so toJson output carries
            // both of these keys whether or not they are set.
            put(
                getFieldValue(DeferredDeeplinkPriorityItem::airbridgeGeneratedUUID.name),
                src.airbridgeGeneratedUUID ?: JSONObject.NULL
            )
        }
    }
}
