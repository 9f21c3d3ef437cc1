package co.ab180.airbridge

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.common.OnSuccess

/**
 * The settings of an SDK instance, given to initializeSDK. [name] is the app name and [token] the
 * app token; every other setting has a default and can be changed before initializeSDK is called.
 *
 * ```
 * val option = AirbridgeOption("my_app", "my_app_token").apply {
 *     logLevel = AirbridgeLogLevel.DEBUG
 *     sessionTimeoutMillis = 60_000L
 * }
 * ```
 */
class AirbridgeOption(
    val name: String,
    val token: String,
) {
    /** The server the SDK talks to, as a domain or base URL. */
    var serverDomain: String? = null

    var logLevel: AirbridgeLogLevel = AirbridgeLogLevel.INFO

    /** Gives the deeplink of an opened activity when the app does not keep it in the intent. */
    var lifecycleIntegration: AirbridgeLifecycleIntegration? = null

    var isSdkEnabled: Boolean = true

    var isAutoStartTrackingEnabled: Boolean = true

    /** Drops the events still waiting to be sent when the SDK starts. */
    var isResetEventBufferEnabled: Boolean = false

    var trackingBlocklist: Set<AirbridgeTrackingBlocklist> = emptySet()

    /** Needed for the Meta install referrer and deferred app link. */
    var facebookAppId: String? = null

    var inAppPurchaseEnvironment: AirbridgeInAppPurchaseEnvironment = AirbridgeInAppPurchaseEnvironment.PRODUCTION

    /** How long one attribution request may take, in milliseconds. */
    var attributionTimeout: Long = 10_000L

    var attributionRequestMaxCount: Int = 5

    var sessionTimeoutMillis: Long = 300_000L

    /** The app's own tracking link domains. */
    var customDomains: Set<String> = emptySet()

    var isFacebookDeferredAppLinkEnabled: Boolean = false

    var isLocationCollectionEnabled: Boolean = false

    var isCollectTCFDataEnabled: Boolean = false

    /** Receives the attribution result once it is fetched. */
    var onAttributionResultReceiveListener: OnSuccess<Map<String, String>>? = null

    /** The store the app was published to; empty reads it from the app's manifest metadata. */
    var appMarketIdentifier: String = ""

    /** Whether the database of an older SDK version is migrated; null decides by instance name. */
    var enableLegacyDatabaseMigration: Boolean? = null
}
