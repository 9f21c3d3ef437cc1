/*
 * Tests in-app purchase tracking. Purchases delivered through BillingClient.deliverPurchases while
 * tracking is on, and purchases passed to trackStoreInAppPurchaseEvent, must reach the server as
 * ORDER_COMPLETED goals. Each test reads the goal's semanticAttributes, products and signature
 * back from the server. assertOnlyOrdersBefore tracks a marker event and checks the full list of
 * orders received up to it, which is how the tests show that nothing else was sent. tearDown stops
 * purchase tracking before closing the server so tracking does not carry over into the next test.
 */
package co.ab180.airbridge.purchase

import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.awaitGoal
import co.ab180.airbridge.common.AirbridgeCategory
import co.ab180.airbridge.common.AirbridgeStoreInAppPurchase
import co.ab180.airbridge.goalCategory
import co.ab180.airbridge.stubs.server.AirbridgeServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InAppPurchaseTrackingTest {
    private val server = AirbridgeServer()
    private lateinit var sdk: AirbridgeInterface

    @Before
    fun setUp() {
        sdk = SdkTestSupport.initialize(server, server.start())
    }

    @After
    fun tearDown() {
        sdk.stopInAppPurchaseTracking()
        server.close()
        SdkTestSupport.resetProcess()
    }

    @Test
    fun purchaseReportedByTheStoreIsSentOnlyWhileTracking() {
        // Purchase tracking stays off after initialize until it is started explicitly.
        assertFalse(sdk.isInAppPurchaseTrackingEnabled())
        sdk.startInAppPurchaseTracking()
        sdk.startInAppPurchaseTracking()
        assertTrue(sdk.isInAppPurchaseTrackingEnabled())

        // Starting twice keeps one connection, so a purchase is sent once.
        assertEquals(1, BillingClient.deliverPurchases(BillingResult(0, ""), listOf(Purchase(purchaseJson("GPA.1"), "sig-1"))))
        // The purchase's orderId becomes transactionID, and productId becomes productID with the
        // JSON quantity of 2. The signature passed beside the JSON is nested under purchase.
        val order = server.awaitGoal(AirbridgeCategory.ORDER_COMPLETED).goal()
        val semantic = order.getJSONObject("semanticAttributes")
        assertEquals("GPA.1", semantic.getString("transactionID"))
        assertTrue(semantic.getBoolean("inAppPurchased"))
        val product = semantic.getJSONArray("products").getJSONObject(0)
        assertEquals("gem", product.getString("productID"))
        assertEquals(2, product.getInt("quantity"))
        assertEquals("sig-1", semantic.getJSONObject("purchase").getString("signature"))

        sdk.stopInAppPurchaseTracking()
        assertFalse(sdk.isInAppPurchaseTrackingEnabled())
        // No receivers remain after stop, and the check below confirms that GPA.2 never reached
        // the server.
        assertEquals(0, BillingClient.deliverPurchases(BillingResult(0, ""), listOf(Purchase(purchaseJson("GPA.2"), "sig-2"))))
        assertOnlyOrdersBefore("after.stop", "GPA.1")
    }

    @Test
    fun storePurchaseIsSentWithTheGivenAttributes() {
        sdk.trackStoreInAppPurchaseEvent(
            AirbridgeStoreInAppPurchase(purchaseJson("GPA.3"), "sig-3"),
            mapOf("totalValue" to 4.5, "currency" to "USD"),
            mapOf("shop" to "main"),
        )
        val order = server.awaitGoal(AirbridgeCategory.ORDER_COMPLETED).goal()
        val semantic = order.getJSONObject("semanticAttributes")
        assertEquals("GPA.3", semantic.getString("transactionID"))
        // Semantic attributes from the caller are sent as given, such as totalValue 4.5 and
        // currency USD. They sit beside the transaction ID taken from the purchase JSON.
        assertEquals(4.5, semantic.getDouble("totalValue"), 0.0)
        assertEquals("USD", semantic.getString("currency"))
        assertEquals("main", order.getJSONObject("customAttributes").getString("shop"))
    }

    @Test
    fun failedResultsAndPurchasesThatAreNotPurchasesSendNothing() {
        sdk.startInAppPurchaseTracking()
        // Response codes 6 and 1 differ from 0, the code the successful deliveries use, so these
        // purchases must be ignored.
        BillingClient.deliverPurchases(BillingResult(6, "error"), listOf(Purchase(purchaseJson("GPA.4"), "sig")))
        BillingClient.deliverPurchases(BillingResult(1, "user canceled"), listOf(Purchase(purchaseJson("GPA.5"), "sig")))
        // A null purchase list, text that is not JSON, and JSON without purchase fields must all
        // be skipped without sending an order.
        BillingClient.deliverPurchases(BillingResult(0, ""), null)
        BillingClient.deliverPurchases(BillingResult(0, ""), listOf(Purchase("not a purchase", "sig"), Purchase("{\"a\":1}", "sig")))
        sdk.trackStoreInAppPurchaseEvent(AirbridgeStoreInAppPurchase("not a purchase", "sig"), null, null)
        // JSON carrying only an orderId is not enough for trackStoreInAppPurchaseEvent to send an
        // order.
        sdk.trackStoreInAppPurchaseEvent(AirbridgeStoreInAppPurchase("{\"orderId\":\"GPA.6\"}", "sig"), null, null)
        assertOnlyOrdersBefore("after.rules")
    }

    /**
     * purchaseToken is derived from orderId so each purchase differs. The quantity of 2 is the
     * value the product assertions expect.
     */
    private fun purchaseJson(orderId: String) = JSONObject()
        .put("orderId", orderId)
        .put("packageName", "com.example")
        .put("productId", "gem")
        .put("purchaseTime", 1_700_000_000_000)
        .put("purchaseState", 0)
        .put("purchaseToken", "token-$orderId")
        .put("quantity", 2)
        .toString()

    /** Tracks a marker event and checks that the order events received up to it are exactly [orderIds]. */
    private fun assertOnlyOrdersBefore(marker: String, vararg orderIds: String) {
        // Waiting for the marker is taken as enough to collect every event tracked before it. With
        // no orderIds given, the expected list is empty.
        sdk.trackEvent(marker)
        server.awaitGoal(marker)
        val orders = server.events().filter { it.goalCategory() == AirbridgeCategory.ORDER_COMPLETED }
            .map { it.goal().getJSONObject("semanticAttributes").getString("transactionID") }
        assertEquals(orderIds.toList(), orders)
    }


    /**
     * Goal data sits under eventData.goalData in each received event body.
     */
    private fun JSONObject.goal(): JSONObject = getJSONObject("eventData").getJSONObject("goalData")
}
