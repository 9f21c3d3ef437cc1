package co.ab180.airbridge.internal.model.purchase

import co.ab180.airbridge.common.Purchase
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.json.toJSONObject
import org.json.JSONObject

/**
 * Builds a [Purchase] from a store purchase's original JSON (the Play Billing purchase JSON) and
 * signature. JSON that cannot be read gives a purchase with only originalJson and signature set.
 */
internal object PurchaseFactory {

    private const val SIGNATURE_KEY = "signature"

    /**
     * The map holds the purchase JSON's values, and its signature under "signature".
     */
    fun create(purchase: Map<String, Any>): Purchase =
        create((purchase - SIGNATURE_KEY).toJSONObject().toString(), purchase[SIGNATURE_KEY] as? String ?: "")

    fun create(originalJson: String, signature: String): Purchase {
        val json = runCatching { JSONObject(originalJson) }.getOrDefault(JSONObject())
        val productIds = json.optJSONArray("productIds")?.let { array ->
            (0 until array.length()).mapNotNull { array.opt(it) as? String }
        } ?: listOfNotNull(json.optNullableString("productId"))
        return Purchase(
            originalJson = originalJson,
            signature = signature,
            orderId = json.optNullableString("orderId"),
            productIds = productIds,
            quantity = json.optInt("quantity", 1),
        )
    }
}
