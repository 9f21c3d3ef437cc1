/*
 * Exercises the SDK's tracking-link calls end to end against a local AirbridgeServer that each
 * test starts fresh. Links are created through the server and then clicked or shown. Each test
 * reads back what the server recorded and which activity Robolectric saw started. setUp
 * initializes the SDK against the new server, and tearDown resets the process before closing the
 * server. The touch and openedUrl helpers are shared by the click and impression tests.
 */
package co.ab180.airbridge.deeplink

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.SdkTestSupport.app
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.stubs.server.AirbridgeServer
import co.ab180.airbridge.throwable.AirbridgeHttpResponseException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingLinkTest {
    private val server = AirbridgeServer()
    private lateinit var sdk: AirbridgeInterface

    @Before
    fun setUp() {
        sdk = SdkTestSupport.initialize(server, server.start())
    }

    @After
    fun tearDown() {
        SdkTestSupport.resetProcess()
        server.close()
    }

    /**
     * Fails at once if click or impression returns false, which happens for URIs the SDK does not
     * take as tracking links. Otherwise it blocks until a callback has fired and returns the
     * collected outcomes.
     */
    private fun touch(click: Boolean, link: Uri): Calls<Unit> = Calls<Unit>().also {
        assertTrue(if (click) sdk.click(link, it.onSuccess, it.onFailure) else sdk.impression(link, it.onSuccess, it.onFailure))
        it.await()
    }

    /**
     * Pops the next started activity from the shadow, so each call sees only launches made since
     * the previous call. It returns null when nothing was started.
     */
    private fun openedUrl(): String? = shadowOf(app).nextStartedActivity?.dataString

    @Test
    fun createTrackingLinkReturnsTheServersUrls() {
        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://sale", "campaign" to "spring"), channel = "sms")
        val made = server.trackingLinks().single()
        assertEquals("sms", made.getString("channel"))
        assertEquals("spring", made.getJSONObject("params").getString("campaign"))
        assertEquals(made.getString("shortURL"), link.shortURL.toString())
        // The QR code address is the short URL with "/qrcode" appended, so ".../abc" gives
        // ".../abc/qrcode".
        assertEquals("${made.getString("shortURL")}/qrcode", link.qrcodeURL.toString())
    }

    @Test
    fun createTrackingLinkTellsClientErrorsFromServerErrors() {
        // A 400 must reach onFailure as AirbridgeHttpResponseException carrying the code. A 503
        // must reach onFailure as some other throwable. Neither may leave a link on the server.
        for (status in listOf(400, 503)) {
            server.failNext("placements/email/tracking-links", status)
            val calls = Calls<AirbridgeTrackingLink>()
            sdk.createTrackingLink("email", mapOf("deeplink_url" to "testapp://sale"), calls.onSuccess, calls.onFailure)
            val failure = calls.await().failures.single()
            assertEquals(status == 400, failure is AirbridgeHttpResponseException)
            if (failure is AirbridgeHttpResponseException) assertEquals(400, failure.statusCode)
        }
        assertTrue(server.trackingLinks().isEmpty())
    }

    @Test
    fun clickRecordsTheTouchPointAndOpensTheDeeplink() {
        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://sale", "fallback_android" to "https://example.test/sale")).shortURL
        touch(click = true, link)
        assertEquals("click", server.touchPoints().single().getString("type"))
        assertEquals(link.toString(), server.touchPoints().single().getString("link"))
        // Without checkActivities, Robolectric accepts any started intent, so the deeplink itself
        // is opened and the fallback is never needed.
        assertEquals("testapp://sale", openedUrl())
    }

    @Test
    fun impressionRecordsTheTouchPointOnly() {
        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://sale")).shortURL
        touch(click = false, link)
        assertEquals("impression", server.touchPoints().single().getString("type"))
        assertNull(openedUrl())
    }

    @Test
    fun clickOpensTheFallbackWhenNoAppOpensTheDeeplink() {
        val fallback = "https://example.test/sale"
        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://sale", "fallback_android" to fallback)).shortURL
        // With activity checking on, only the fallback URL resolves, to the registered browser.
        // The deeplink launch therefore fails, and the SDK has to open the fallback instead.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(fallback)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } },
        )
        touch(click = true, link)
        assertEquals(fallback, openedUrl())

        // A link with no deeplink at all goes straight to the fallback.
        val onlyFallback = sdk.createLink(mapOf("fallback_android" to fallback)).shortURL
        touch(click = true, onlyFallback)
        assertEquals(fallback, openedUrl())
    }

    @Test
    fun onlyTrackingLinksAreTouched() {
        val calls = Calls<Unit>()
        // Neither a foreign host nor the link domain under a non-web scheme counts as a tracking
        // link. Both calls return false and never invoke the callbacks checked below.
        for (plain in listOf("https://other.test/abc", "testapp://${server.linkDomain()}/abc")) {
            assertFalse(sdk.click(Uri.parse(plain), calls.onSuccess, calls.onFailure))
            assertFalse(sdk.impression(Uri.parse(plain), calls.onSuccess, calls.onFailure))
        }
        // A tracking link the server does not know is refused as a client error.
        val unknown = touch(click = true, Uri.parse("https://${server.linkDomain()}/unknown"))
        assertEquals(404, (unknown.failures.single() as AirbridgeHttpResponseException).statusCode)
        assertTrue(calls.successes.isEmpty() && calls.failures.isEmpty())
        assertTrue(server.touchPoints().isEmpty())
        assertNull(openedUrl())
    }
}
