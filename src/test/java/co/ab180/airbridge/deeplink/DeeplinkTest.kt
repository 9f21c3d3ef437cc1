/*
 * Exercises deeplink handling against an AirbridgeServer started for each test. Direct links lose
 * their ab_ query parameters, tracking links on the server's link domain resolve through it, and
 * deferred deeplinks come from clicks recorded on the server. setUp gives each test a new SDK
 * instance. restart and otherApp initialize again to act as a new process or a second app on the
 * same device. tearDown clears the process state, the server and the AppLinkData deferred link so
 * nothing reaches the next test.
 */
package co.ab180.airbridge.deeplink

import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.stubs.server.AirbridgeServer
import com.facebook.applinks.AppLinkData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {
    private val server = AirbridgeServer()
    private lateinit var url: String
    private lateinit var sdk: AirbridgeInterface

    @Before
    fun setUp() {
        // start gives the base URL that both initialize and otherApp set as serverDomain.
        url = server.start()
        sdk = SdkTestSupport.initialize(server, url)
    }

    @After
    fun tearDown() {
        SdkTestSupport.resetProcess()
        server.close()
        // The deferred app link is static AppLinkData state, so a value set by one test would
        // otherwise reach the next.
        AppLinkData.setDeferredAppLink(null)
    }

    /**
     * Asserts the intent was accepted, then blocks until a callback fires, so callers read a
     * settled result.
     */
    private fun handle(link: String): Calls<Uri> = Calls<Uri>().also {
        assertTrue(sdk.handleDeeplink(Intent(Intent.ACTION_VIEW, Uri.parse(link)), it.onSuccess, it.onFailure))
        it.await()
    }

    /**
     * The deferred deeplink is requested before any activity starts; the wait for its callback
     * comes only after launch has opened one.
     */
    private fun deferred(): Calls<Uri> = Calls<Uri>().also {
        assertTrue(sdk.handleDeferredDeeplink(it.onSuccess, it.onFailure))
        SdkTestSupport.launch()
        it.await()
    }

    /** The process ends and the app starts again on the same device. */
    private fun restart(configure: AirbridgeOption.() -> Unit = {}) {
        SdkTestSupport.resetProcess()
        // The configure block lets a restart change options, as the Meta test does.
        sdk = SdkTestSupport.initialize(server, url, configure)
    }

    @Test
    fun handleDeeplinkStripsAppLinksAndResolvesTrackingLinks() {
        assertEquals("testapp://item?id=7", handle("testapp://item?id=7&ab_channel=email").successes.single().toString())

        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://sale?from=link"))
        // The short URL is a tracking link the server created, so handling it yields the
        // deeplink_url passed to createLink.
        assertEquals("testapp://sale?from=link", handle(link.shortURL.toString()).successes.single().toString())

        val none = Calls<Uri>()
        // An intent with no data is not a deeplink: false is returned and neither callback is
        // called.
        assertFalse(sdk.handleDeeplink(Intent(Intent.ACTION_MAIN), none.onSuccess, none.onFailure))
        assertTrue(none.successes.isEmpty() && none.failures.isEmpty())
    }

    @Test
    fun trackingLinkRules() {
        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://sale?ab_click=1&id=3")).shortURL
        // Only a web link on a custom domain is a tracking link; the host's case does not matter.
        val otherHost = link.buildUpon().authority("other.test").build().toString()
        assertEquals(otherHost, handle(otherHost).successes.single().toString())
        val upperHost = link.buildUpon().authority(server.linkDomain().uppercase()).build().toString()
        // A resolved deeplink is stripped too.
        assertEquals("testapp://sale?id=3", handle(upperHost).successes.single().toString())
        // A tracking link the server does not know, or one without a deeplink, fails.
        assertEquals(1, handle("https://${server.linkDomain()}/unknown").failures.size)
        val bare = sdk.createLink(mapOf("fallback_android" to "https://example.test/")).shortURL
        assertEquals(1, handle(bare.toString()).failures.size)
    }

    @Test
    fun deferredDeeplinkOfARecordedClickReachesOnSuccess() {
        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://welcome?ab_x=1&promo=new"))
        // The null second argument records the click without a device uuid, unlike the multi-app
        // test, which passes each app's uuid.
        server.recordClick(link.shortURL.toString(), null)
        val calls = deferred()
        // ab_x=1 is dropped and promo=new is kept.
        assertEquals(listOf(Uri.parse("testapp://welcome?promo=new")), calls.successes)
        assertTrue(calls.failures.isEmpty())
    }

    @Test
    fun deferredDeeplinkWithoutClickIsEmpty() {
        // With no recorded click, onSuccess still fires once, with Uri.EMPTY, and onFailure does
        // not.
        assertEquals(listOf(Uri.EMPTY), deferred().successes)
    }

    @Test
    fun deferredDeeplinkIsDeliveredOnceAndAFailureIsRetriedAtTheNextStart() {
        // The next deferred-app-link request gets status 500, so the first attempt ends in
        // onFailure.
        server.failNext("deferred-app-link", 500)
        val failed = deferred()
        assertEquals(1, failed.failures.size)
        assertTrue(failed.successes.isEmpty())

        // The click is recorded after the failure, so only a retry at the next start can deliver
        // it.
        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://welcome"))
        server.recordClick(link.shortURL.toString(), null)
        restart()
        val calls = deferred()
        assertEquals(listOf(Uri.parse("testapp://welcome")), calls.successes)
        // Once delivered, a second request returns false in the same process and again after
        // another restart, and the success count stays at 1.
        assertFalse(sdk.handleDeferredDeeplink(calls.onSuccess, calls.onFailure))
        restart()
        assertFalse(sdk.handleDeferredDeeplink(calls.onSuccess, calls.onFailure))
        assertEquals(1, calls.successes.size)
    }

    @Test
    fun metaDeferredAppLinkComesFirstWhenEnabled() {
        val link = sdk.createLink(mapOf("deeplink_url" to "testapp://welcome"))
        server.recordClick(link.shortURL.toString(), null)
        AppLinkData.setDeferredAppLink(Uri.parse("testapp://meta?from=ad"))
        // The server also holds a click, yet with the option on the AppLinkData link is the one
        // delivered after the restart.
        restart { isFacebookDeferredAppLinkEnabled = true }
        assertEquals(listOf(Uri.parse("testapp://meta?from=ad")), deferred().successes)

        // Another app on the device starts, with no Meta link: the server's deferred app link is delivered.
        AppLinkData.setDeferredAppLink(null)
        SdkTestSupport.resetProcess()
        // The lifecycle provider is registered again by hand because otherApp, unlike
        // SdkTestSupport.initialize, does not register it.
        SdkTestSupport.registerLifecycleProvider()
        val other = otherApp { isFacebookDeferredAppLinkEnabled = true }
        val calls = Calls<Uri>()
        assertTrue(other.handleDeferredDeeplink(calls.onSuccess, calls.onFailure))
        SdkTestSupport.launch()
        assertEquals(listOf(Uri.parse("testapp://welcome")), calls.await().successes)
    }

    /**
     * A separate AirbridgeInterface subclass for a second instance in the same process.
     */
    class OtherApp : AirbridgeInterface()

    /** A second app on the device, initialized against the same server. */
    private fun otherApp(configure: AirbridgeOption.() -> Unit = {}) = OtherApp().apply {
        // Same server and link domain as sdk, but a different app name and token.
        initializeSDK(SdkTestSupport.app, AirbridgeOption("otherapp", "otherapp-token").apply {
            serverDomain = url
            customDomains = setOf(server.linkDomain())
            configure()
        })
    }

    @Test
    fun deferredDeeplinkOfSeveralAppsIsTheOneTheServerChooses() {
        val other = otherApp()
        // Each app clicked its own link on this device; the other app's click came last.
        for ((app, deeplink) in listOf(sdk to "testapp://home", other to "otherapp://offer")) {
            // Each app's device uuid is fetched first and attached to that app's click.
            val uuid = Calls<String>().also { app.fetchDeviceUUID(it.onSuccess, it.onFailure) }.await().successes.single()
            server.recordClick(app.createLink(mapOf("deeplink_url" to deeplink)).shortURL.toString(), uuid)
            // The pause keeps the two click times apart, so the other app's click is strictly the
            // later one.
            Thread.sleep(5)
        }
        val calls = Calls<Uri>()
        // Passing both instances lets the server choose among the apps; the call is made on sdk,
        // yet the answer is the other app's deeplink.
        assertTrue(sdk.handleDeferredDeeplink(listOf(sdk, other), calls.onSuccess, calls.onFailure))
        SdkTestSupport.launch()
        assertEquals(listOf(Uri.parse("otherapp://offer")), calls.await().successes)
    }
}
