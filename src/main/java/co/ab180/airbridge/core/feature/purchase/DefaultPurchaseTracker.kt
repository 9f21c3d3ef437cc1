/*
 * Connects a billing client when tracking starts and drops it when tracking stops, and the
 * presence of that client is the tracking flag. Purchase updates arrive on
 * purchasesUpdatedListener. Each one is checked for an OK result, turned into an in-app purchase
 * event by InAppPurchaseEvents.create and passed to the injected Tracker under the SDK scope.
 * startTracking and stopTracking are synchronized, so a start and a stop cannot interleave. A
 * ReflectionException from the billing wrappers is caught in each step and only logged.
 */
package co.ab180.airbridge.core.feature.purchase

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.billing.BillingClient
import co.ab180.airbridge.billing.BillingClientStateListener
import co.ab180.airbridge.billing.BillingResult
import co.ab180.airbridge.billing.Purchase
import co.ab180.airbridge.billing.PurchasesUpdatedListener
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.core.feature.billing.event.InAppPurchaseEvents
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.internal.data.remote.model.EventScope
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest
import co.ab180.airbridge.internal.model.purchase.PurchaseFactory
import co.ab180.airbridge.pipeline.Tracker
import co.ab180.airbridge.reflect.ReflectionException

/**
 * Tracks the purchases the Play Billing library reports, reached by reflection through billing/.
 * Tracking is on while a billing client is connected; without the library it stays off.
 */
internal class DefaultPurchaseTracker(private val qualifierName: String) : PurchaseTracker {
    private val context: Context by ServiceLocator.inject(Context::class.java)
    /**
     * Option and tracker are resolved under qualifierName, so they belong to the same instance
     * this tracker was built for.
     */
    private val option by ServiceLocator.inject(AirbridgeOption::class.java, qualifier(qualifierName))
    private val tracker by ServiceLocator.inject(Tracker::class.java, qualifier(qualifierName))

    /**
     * A getter rather than a stored value, so the logger is looked up again on each use.
     */
    private val logger get() = Logger.LoggerManager.getLogger(qualifierName)

    /**
     * Volatile because isTracking is read outside the synchronized methods, for example from the
     * purchase listener, and must see the latest write.
     */
    @Volatile
    private var billingClient: BillingClient? = null

    override val isTracking: Boolean
        get() = billingClient != null

    @Synchronized
    override fun startTracking() {
        // A second start while a client exists does nothing, so at most one connection is open.
        if (billingClient != null) return
        try {
            val client = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
            client.startConnection(stateListener)
            // The client is stored only after build and startConnection return. If either throws,
            // billingClient stays null, isTracking stays false and a later start can try again.
            billingClient = client
        } catch (e: ReflectionException) {
            logger.e("Failed to start in-app purchase tracking: Play Billing library unavailable", e)
        }
    }

    @Synchronized
    override fun stopTracking() {
        val client = billingClient ?: return
        // Cleared before endConnection, so isTracking is false even when ending the connection
        // throws, and later purchase callbacks are dropped by the check in onPurchasesUpdated.
        billingClient = null
        try {
            client.endConnection()
        } catch (e: ReflectionException) {
            logger.e("Failed to end the billing connection", e)
        }
    }

    /**
     * Only logs. A failed setup or a disconnect does not clear billingClient, so isTracking stays
     * true in those cases.
     */
    private val stateListener = object : BillingClientStateListener() {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (!billingResult.isOk("Billing setup")) return
            logger.d("Billing setup finished")
        }

        override fun onBillingServiceDisconnected() {
            logger.d("Billing service disconnected")
        }
    }

    private val purchasesUpdatedListener = object : PurchasesUpdatedListener() {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            // Updates that arrive after stopTracking are ignored. A null purchase list with an OK
            // result tracks nothing.
            if (!isTracking || !billingResult.isOk("Purchases update")) return
            purchases?.forEach(::trackPurchase)
        }
    }

    private fun trackPurchase(purchase: Purchase) {
        try {
            // create returns null when the purchase cannot become an event. In that case the
            // purchase JSON is logged and nothing is tracked.
            val event = InAppPurchaseEvents.create(
                PurchaseFactory.create(purchase.originalJson, purchase.signature),
                null,
                null,
                option.inAppPurchaseEnvironment,
            ) ?: run {
                logger.e("Failed to create in-app purchase event: invalid purchase={${purchase.originalJson}}")
                return
            }
            // Sent with the UNDEFINED request type under the SDK event scope.
            tracker.trackEvent(RemoteRequest.UNDEFINED, EventScope.SDK, event)
        } catch (e: ReflectionException) {
            logger.e("Failed to read the purchase", e)
        }
    }

    /** Logs and returns false for any result other than OK. */
    private fun BillingResult.isOk(what: String): Boolean = try {
        (responseCode == BillingClient.BillingResponseCode.responseOk).also { ok ->
            if (!ok) logger.e("$what failed: code={$responseCode} message={$debugMessage}")
        }
    } catch (e: ReflectionException) {
        // A result whose code cannot be read counts as not OK, so the caller stops.
        logger.e("Failed to read the billing result", e)
        false
    }
}
