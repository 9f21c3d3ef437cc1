package co.ab180.airbridge.common

import co.ab180.airbridge.internal.model.purchase.PurchaseFactory

/**
 * [AirbridgeStoreInAppPurchase] is a class that wraps a store [Purchase].
 * If the application needs to supports various stores for in-app purchase(IAP),
 * it can take the received developer payload and signature from the implementation such as Play Billing
 * or any other library using it and can be deliver the data to the Airbridge.
 */
class AirbridgeStoreInAppPurchase private constructor(
    val purchase: Purchase
) {
    /**
     * Constructs a purchase object from a map of purchase details.
     */
    constructor(purchase: Map<String, Any>) : this(PurchaseFactory.create(purchase))

    /**
     * Constructs a purchase object from the original JSON and the signature of a store purchase.
     */
    constructor(originalJson: String, signature: String) : this(PurchaseFactory.create(originalJson, signature))
}
