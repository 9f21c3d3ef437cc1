package co.ab180.airbridge

/**
 * Whether tracked in-app purchases are real ones or test purchases.
 */
enum class AirbridgeInAppPurchaseEnvironment {
    PRODUCTION,
    SANDBOX,
}
