/*
 * Robolectric tests of the SDK's web bridge, each against its own AirbridgeServer, which tearDown
 * closes before resetting the SDK's process state. One test checks that the generated script
 * embeds the token as a quoted JSON string together with the caller's posting code. Another checks
 * that setWebInterface runs that script on a WebView and registers a bridge whose annotated
 * postMessage forwards commands. The remaining tests check that JSON commands call the matching
 * SDK methods and that malformed commands do nothing. The last test checks that uninstall-tracking
 * push messages are recognised by their data key, before and after initialization.
 */
package co.ab180.airbridge.web

import android.webkit.JavascriptInterface
import android.webkit.WebView
import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.awaitGoal
import co.ab180.airbridge.goalCategory
import co.ab180.airbridge.stubs.server.AirbridgeServer
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebInterfaceTest {
    private val server = AirbridgeServer()

    @After
    fun tearDown() {
        server.close()
        SdkTestSupport.resetProcess()
    }

    @Test
    fun scriptCarriesTheTokenAndPostsThroughTheGivenCall() {
        val sdk = SdkTestSupport.initialize(server, server.start())
        // The embedded double quote checks escaping, since the script must hold the
        // JSONObject.quote form of the token.
        val script = sdk.createWebInterfaceScript("web\"token", "myBridge.send(payload);")
        assertTrue(script, script.contains(JSONObject.quote("web\"token")))
        assertTrue(script, script.contains("myBridge.send(payload);"))
    }

    @Test
    fun pageCommandPostedThroughTheBridgeReachesTheSdk() {
        val sdk = SdkTestSupport.initialize(server, server.start())
        val webView = WebView(SdkTestSupport.app)
        sdk.setWebInterface(webView, "web-token")
        // setWebInterface evaluates the script on the WebView, and the token shows up quoted in
        // it.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"web-token\""))

        // A page reaches only the bridge's methods marked @JavascriptInterface.
        val bridge = checkNotNull(shadowOf(webView).getJavascriptInterface("AirbridgeAndroid"))
        val postMessage = bridge.javaClass.getMethod("postMessage", String::class.java)
        assertTrue(postMessage.isAnnotationPresent(JavascriptInterface::class.java))
        // Invoking the method by reflection acts as a page call; the tracked category must arrive
        // as a goal.
        postMessage.invoke(bridge, """{"method":"trackEvent","args":{"category":"web.viewed"}}""")
        server.awaitGoal("web.viewed")
    }

    @Test
    fun commandsRunTheMatchingCalls() {
        val sdk = SdkTestSupport.initialize(server, server.start())
        // The user ID and attribute are set before the event, so the event's userInfo must carry
        // them.
        sdk.handleWebInterfaceCommand("""{"method":"setUserID","args":{"id":"user-7"}}""")
        sdk.handleWebInterfaceCommand("""{"method":"setUserAttribute","args":{"key":"level","value":3}}""")
        sdk.handleWebInterfaceCommand(
            """{"method":"trackEvent","args":{"category":"web.purchase",""" +
                """"semanticAttributes":{"totalValue":9.5},"customAttributes":{"color":"red"}}}"""
        )
        val event = server.awaitGoal("web.purchase")
        val goal = event.getJSONObject("eventData").getJSONObject("goalData")
        // A delta of 0.0 requires the value to come through exactly.
        assertEquals(9.5, goal.getJSONObject("semanticAttributes").getDouble("totalValue"), 0.0)
        assertEquals("red", goal.getJSONObject("customAttributes").getString("color"))
        val user = event.getJSONObject("userInfo")
        assertEquals("user-7", user.getString("id"))
        // The numeric attribute value 3 stays an int and is not turned into a string.
        assertEquals(3, user.getJSONObject("attributes").getInt("level"))
    }

    @Test
    fun malformedOrUnknownCommandsAreIgnored() {
        val sdk = SdkTestSupport.initialize(server, server.start())
        // The inputs are: not JSON, a JSON array, no method, an unknown method, trackEvent without
        // a category, and setUserID without args.
        listOf(
            "not json",
            "[]",
            """{"args":{"category":"web.nomethod"}}""",
            """{"method":"launchRocket","args":{"category":"web.unknown"}}""",
            """{"method":"trackEvent","args":{}}""",
            """{"method":"setUserID"}""",
        ).forEach { sdk.handleWebInterfaceCommand(it) }
        // The marker is tracked after the bad commands and gives the test a point to wait on
        // before inspecting what the server received.
        sdk.trackEvent("web.marker")
        val marker = server.awaitGoal("web.marker")
        // No goal from the bad commands may appear, so the only "web." goal is the marker.
        assertEquals(listOf("web.marker"), server.events().map { it.goalCategory() }.filter { it?.startsWith("web.") == true })
        // setUserID without args must not have set a user ID.
        assertFalse(marker.optJSONObject("userInfo")?.has("id") == true)
    }

    @Test
    fun uninstallTrackingNotificationIsToldByItsDataKey() {
        val uninstall = RemoteMessage.Builder("to").addData("airbridge-uninstall-tracking", "true").build()
        val other = RemoteMessage.Builder("to").addData("title", "hello").build()
        // The instance is not initialized, so the check must work on the message data alone.
        val sdk = AirbridgeInterface()
        assertTrue(sdk.isUninstallTrackingNotification(uninstall))
        assertFalse(sdk.isUninstallTrackingNotification(other))

        val initialized = SdkTestSupport.initialize(server, server.start())
        assertTrue(initialized.isUninstallTrackingNotification(uninstall))
        assertFalse(initialized.isUninstallTrackingNotification(other))
    }

}
