package co.ab180.airbridge.core.feature.billing.event

import co.ab180.airbridge.AirbridgeInAppPurchaseEnvironment
import co.ab180.airbridge.common.AirbridgeAttribute
import co.ab180.airbridge.common.AirbridgeCategory
import co.ab180.airbridge.common.Event
import co.ab180.airbridge.common.Purchase

/**
 * Turns a store purchase into an order-completed event.
 */
internal object InAppPurchaseEvents {

    /**
     * Returns null when the purchase names no product, as a JSON that is not a store purchase does.
     * Given semantic attributes replace the ones read from the purchase under the same key; the
     * store's JSON, signature and the environment go under "purchase".
     */
    fun create(
        purchase: Purchase,
        semanticAttributes: Map<String, Any?>?,
        customAttributes: Map<String, Any?>?,
        environment: AirbridgeInAppPurchaseEnvironment,
    ): Event? {
        if (purchase.productIds.isEmpty()) return null

        val purchaseAttributes = mapOf(
            AirbridgeAttribute.IN_APP_PURCHASED to true,
            AirbridgeAttribute.TRANSACTION_ID to purchase.orderId,
            AirbridgeAttribute.PRODUCTS to purchase.productIds.map { productId ->
                mapOf(
                    AirbridgeAttribute.PRODUCT_ID to productId,
                    AirbridgeAttribute.PRODUCT_QUANTITY to purchase.quantity,
                )
            },
            "purchase" to mapOf(
                "originalJson" to purchase.originalJson,
                "signature" to purchase.signature,
                "environment" to environment.name,
            ),
        )
        return Event(
            AirbridgeCategory.ORDER_COMPLETED,
            purchaseAttributes + semanticAttributes.orEmpty(),
            customAttributes,
        )
    }
}
