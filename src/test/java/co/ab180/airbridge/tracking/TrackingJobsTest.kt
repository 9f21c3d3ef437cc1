/*
 * Drives each job of event tracking through the SDK's public API against an AirbridgeServer. The
 * jobs are install and open events, deeplink and session events, attribution, buffering and retry,
 * the tracking and SDK switches, attributes, user data, push tokens and the event block list. The
 * server starts when the test instance is built, and tearDown resets the process before closing
 * it. resetProcess followed by initialize is also how a test simulates an app restart partway
 * through. Events are awaited by category number or goal name, and the SDK's stored event count
 * shows when delivery has finished.
 */
package co.ab180.airbridge.tracking

import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.awaitGoal
import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.stubs.server.AirbridgeServer
import co.ab180.airbridge.waitUntil
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each job of event tracking, through the SDK's public calls against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TrackingJobsTest {
    private val server = AirbridgeServer()
    private val url = server.start()

    @After
    fun tearDown() {
        SdkTestSupport.resetProcess()
        server.close()
    }

    private fun deeplink(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun firstLaunchSendsInstallAndLaterLaunchOpen() {
        val first = SdkTestSupport.initialize(server, url)
        // Runs the first activity through its whole lifecycle so the first process ends before the
        // restart below.
        SdkTestSupport.launch().pause().stop().destroy()
        server.awaitCategory(1)
        waitUntil { first.storedEvents() == 0L } // a restart before the SDK saw the answer sends it again

        SdkTestSupport.resetProcess()
        SdkTestSupport.initialize(server, url)
        SdkTestSupport.launch()
        server.awaitCategory(3)
        // The first run sent only category 1 and the second only category 3, in that order. Any
        // extra event would break this equality.
        assertEquals(listOf(1, 3), server.eventCategories())
    }

    @Test
    fun deeplinkLaunchSendsDeeplinkInstall() {
        SdkTestSupport.initialize(server, url)
        SdkTestSupport.launch(deeplink("testapp://products/7"))
        // A first launch with a VIEW intent is expected as category 2, carrying the intent's URI
        // as deeplink.
        assertEquals("testapp://products/7", server.awaitCategory(2).eventData().getString("deeplink"))
    }

    @Test
    fun returnAfterSessionTimeoutSendsSessionAndDeeplinkWhileRunningReopen() {
        // A 1 000 ms timeout lets the 1 200 ms sleep below count as leaving the session.
        SdkTestSupport.initialize(server, url) { sessionTimeoutMillis = 1_000L }
        val activity = SdkTestSupport.launch()
        val install = server.awaitCategory(1)
        activity.pause().stop()
        Thread.sleep(1_200L)
        activity.restart().resume()
        val session = server.awaitCategory(6)
        // The event after the timeout is category 6 and starts a new session, so its sessionId
        // differs from the install's.
        assertNotEquals(install.eventData().getString("sessionId"), session.eventData().getString("sessionId"))

        activity.pause().stop()
        // A deeplink launch while the process still runs is expected as category 5, carrying the
        // new URI.
        SdkTestSupport.launch(deeplink("testapp://cart"))
        assertEquals("testapp://cart", server.awaitCategory(5).eventData().getString("deeplink"))
    }

    @Test
    fun attributionResultReachesListener() {
        val attribution = AtomicReference<Map<String, String>>()
        val sdk = SdkTestSupport.initialize(server, url) { onAttributionResultReceiveListener = OnSuccess { attribution.set(it) } }
        val link = AtomicReference<AirbridgeTrackingLink>()
        // The link is created with channel spring_sale and no params, and recordClick marks it as
        // clicked on the server before launch. The attribution result must then carry that channel
        // and the link's short URL.
        sdk.createTrackingLink("spring_sale", emptyMap(), OnSuccess { link.set(it) })
        waitUntil { link.get() != null }
        server.recordClick(link.get().shortURL.toString(), null)

        SdkTestSupport.launch()
        waitUntil { attribution.get() != null }
        assertEquals("spring_sale", attribution.get()["channel"])
        assertEquals(link.get().shortURL.toString(), attribution.get()["trackingLink"])
    }

    @Test
    fun resetEventBufferDropsEventsStoredBeforeStart() {
        // With UNREACHABLE as the address, the event stays in the store. Waiting for a stored
        // count of 1 makes sure it was saved before the restart.
        val first = SdkTestSupport.initialize(server, UNREACHABLE)
        first.trackEvent("unsent")
        waitUntil { first.storedEvents() == 1L }

        SdkTestSupport.resetProcess()
        val second = SdkTestSupport.initialize(server, url) { isResetEventBufferEnabled = true }
        second.trackEvent("after-reset")
        server.awaitGoal("after-reset")
        // Only the event tracked after the restart arrives, because isResetEventBufferEnabled
        // discarded the stored "unsent" event instead of sending it.
        assertEquals(listOf("after-reset"), server.goals())
    }

    @Test
    fun startAndStopTracking() {
        val sdk = SdkTestSupport.initialize(server, url) { isAutoStartTrackingEnabled = false }
        assertFalse(sdk.isTrackingEnabled())
        // An event tracked while tracking is off is dropped, not kept for later, as the final list
        // shows.
        sdk.trackEvent("before-start")
        sdk.startTracking()
        assertTrue(sdk.isTrackingEnabled())
        sdk.trackEvent("tracked")
        server.awaitGoal("tracked")

        sdk.stopTracking()
        assertFalse(sdk.isTrackingEnabled())
        // The same holds after stopTracking: "while-stopped" is never sent, even after tracking
        // restarts.
        sdk.trackEvent("while-stopped")
        sdk.startTracking()
        sdk.trackEvent("restarted")
        server.awaitGoal("restarted")
        assertEquals(listOf("tracked", "restarted"), server.goals())
    }

    @Test
    fun disabledSdkSendsNothing() {
        val sdk = SdkTestSupport.initialize(server, url) { isSdkEnabled = false }
        assertFalse(sdk.isSDKEnabled())
        sdk.trackEvent("disabled")
        sdk.enableSDK()
        assertTrue(sdk.isSDKEnabled())
        sdk.trackEvent("enabled")
        server.awaitGoal("enabled")

        sdk.disableSDK()
        assertFalse(sdk.isSDKEnabled())
        // Disabling the SDK also turns tracking off.
        assertFalse(sdk.isTrackingEnabled())
        sdk.trackEvent("disabled-again")
        sdk.enableSDK()
        sdk.trackEvent("enabled-again")
        server.awaitGoal("enabled-again")
        // Both events tracked while disabled are missing, so they were dropped rather than queued.
        assertEquals(listOf("enabled", "enabled-again"), server.goals())
    }

    @Test
    fun trackEventSendsSemanticAndCustomAttributes() {
        val sdk = SdkTestSupport.initialize(server, url)
        sdk.trackEvent("purchase", mapOf("totalValue" to 3000, "currency" to "KRW"), mapOf("coupon" to "SPRING"))
        val goal = server.awaitGoal("purchase").eventData().getJSONObject("goalData")
        assertEquals(3000, goal.getJSONObject("semanticAttributes").getInt("totalValue"))
        assertEquals("KRW", goal.getJSONObject("semanticAttributes").getString("currency"))
        assertEquals("SPRING", goal.getJSONObject("customAttributes").getString("coupon"))
    }

    @Test
    fun additionalEventAttributesReachNextEventOfThatType() {
        val sdk = SdkTestSupport.initialize(server, url)
        // Attributes set for INSTALL reach the install event sent on launch.
        sdk.setAdditionalEventAttributes(AirbridgeEventType.INSTALL, mapOf("campaign" to "launch"), mapOf("ab" to "B"))
        SdkTestSupport.launch()
        val goal = server.awaitCategory(1).eventData().getJSONObject("goalData")
        assertEquals("launch", goal.getJSONObject("semanticAttributes").getString("campaign"))
        assertEquals("B", goal.getJSONObject("customAttributes").getString("ab"))

        sdk.trackEvent("other")
        // A custom event gets none of them, and its goal has no semanticAttributes at all.
        assertNull(server.awaitGoal("other").eventData().getJSONObject("goalData").optJSONObject("semanticAttributes"))
    }

    @Test
    fun userCallsShowInLaterEvents() {
        val sdk = SdkTestSupport.initialize(server, url)
        sdk.setUserID("user-1")
        sdk.setUserEmail("user@example.com")
        sdk.setUserPhone("01012345678")
        sdk.setUserAttribute("age", 30)
        sdk.setUserAttribute("vip", true)
        sdk.setUserAlias("crm", "c-1")
        sdk.trackEvent("with-user")
        val user = server.awaitGoal("with-user").getJSONObject("userInfo")
        assertEquals("user-1", user.getString("id"))
        assertEquals("user@example.com", user.getString("email"))
        assertEquals("01012345678", user.getString("phone"))
        assertEquals(30, user.getJSONObject("attributes").getInt("age"))
        assertTrue(user.getJSONObject("attributes").getBoolean("vip"))
        assertEquals("c-1", user.getJSONObject("alias").getString("crm"))

        sdk.removeUserAttribute("vip")
        sdk.clearUserEmail()
        sdk.trackEvent("partly-cleared")
        val partly = server.awaitGoal("partly-cleared").getJSONObject("userInfo")
        // Clearing the email removes its key, and removing one attribute leaves the others in
        // place.
        assertFalse(partly.has("email"))
        assertFalse(partly.getJSONObject("attributes").has("vip"))

        sdk.clearUser()
        sdk.trackEvent("cleared")
        // clearUser leaves an empty userInfo object rather than removing the key.
        assertEquals(0, server.awaitGoal("cleared").getJSONObject("userInfo").length())
    }

    @Test
    fun pushTokenIsSentOnceTrackingRuns() {
        val sdk = SdkTestSupport.initialize(server, url) { isAutoStartTrackingEnabled = false }
        // The token is registered before tracking starts and is sent only once startTracking runs.
        sdk.registerPushToken("fcm-token-1")
        sdk.startTracking()
        server.await { _, body -> body.eventData().optString("pushToken") == "fcm-token-1" }

        // Registering the same token again sends nothing new. The marker event follows it, and
        // exactly one received event carries a pushToken.
        sdk.registerPushToken("fcm-token-1")
        sdk.trackEvent("marker")
        server.awaitGoal("marker")
        assertEquals(1, server.events().count { it.eventData().has("pushToken") })
    }

    @Test
    fun deliveryStoresSendsInBatchesRetriesAndRemoves() {
        // Every upload is rejected, so the three events pile up in storage and none reach the
        // server.
        server.rejectUploads(Int.MAX_VALUE)
        val sdk = SdkTestSupport.initialize(server, url)
        listOf("a", "b", "c").forEach { sdk.trackEvent(it) }
        waitUntil { sdk.storedEvents() == 3L }
        assertEquals(0, server.eventCount())

        server.rejectUploads(0)
        // The longer timeout leaves room for the SDK to retry after the rejections. Events must
        // arrive in the order they were tracked.
        server.awaitGoal("c", timeoutMillis = 20_000)
        assertEquals(listOf("a", "b", "c"), server.goals())
        // Fewer than 3 uploads for 3 events is taken as proof that the events went out in batches.
        assertTrue(server.uploadCount() < 3)
        // The store empties once the server has accepted the events.
        waitUntil { sdk.storedEvents() == 0L }
    }

    @Test
    fun blockListDropsNamedCategories() {
        // The server answers with this block list as given, and both events below are checked
        // against it.
        server.setEventBlockList(false, "0\$\$blocked")
        val sdk = SdkTestSupport.initialize(server, url)
        SdkTestSupport.launch()
        // Waiting until the SDK holds the list keeps "blocked" from being tracked before the list
        // is in place.
        sdk.awaitBlockList()
        sdk.trackEvent("blocked")
        sdk.trackEvent("kept")
        server.awaitGoal("kept")
        // Only "kept" arrived, so "blocked" was dropped before it was sent.
        assertEquals(listOf("kept"), server.goals())
    }
}
