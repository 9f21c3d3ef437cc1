/*
 * Checks the device-facing public calls: identifier fetches, device aliases, the tracking
 * blocklist, install referrers and advertising IDs. Device values are set on DeviceStandIns before
 * the SDK reads them. Each test then compares either a fetch result or the deviceInfo of an event
 * the server received. The fetch, deviceInfoOfEvent and serviceBindings helpers come from
 * DeviceTestSupport, and tearDown closes the server before resetting the process.
 */
package co.ab180.airbridge.device

import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.stubs.device.DeviceStandIns
import co.ab180.airbridge.stubs.server.AirbridgeServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device calls of the public API, against the device and server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DeviceIdentityTest {
    private val server = AirbridgeServer()
    private lateinit var url: String
    /**
     * Installed when the test class is constructed, before setUp, so device values can be set
     * before any test initializes the SDK.
     */
    private val device = DeviceStandIns.install(SdkTestSupport.app)

    @Before
    fun setUp() {
        url = server.start()
    }

    @After
    fun tearDown() {
        server.close()
        SdkTestSupport.resetProcess()
    }

    @Test
    fun uuidsAreTheOnesEventsCarry() {
        device.setGoogleAdvertisingId(GAID, false)
        val sdk = SdkTestSupport.initialize(server, url)
        SdkTestSupport.launch()
        // Waits for the first event, the one sent by launch, so the IDs compared below are the
        // ones already carried to the server.
        val sent = deviceInfoOfEvent(server, 1)

        assertEquals(sent.getString("backupUUID"), fetch(sdk::fetchAirbridgeGeneratedUUID).value)
        assertEquals(sent.getString("uuid"), fetch(sdk::fetchDeviceUUID).value)
    }

    @Test
    fun appSetIdStandsInForAMissingGaid() {
        val sdk = SdkTestSupport.initialize(server, url)
        SdkTestSupport.launch()
        val sent = deviceInfoOfEvent(server, 1)

        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, sent.getString("appSetID").length)
        assertEquals(1, sent.getInt("appSetIDScope"))
        // With no GAID on the device, the device UUID the SDK reports is the app set ID.
        assertEquals(sent.getString("appSetID"), fetch(sdk::fetchDeviceUUID).value)
    }

    @Test
    fun deviceAliasChangesTheNextEvent() {
        val sdk = SdkTestSupport.initialize(server, url)
        sdk.setDeviceAlias("a", "1")
        sdk.setDeviceAlias("b", "2")
        sdk.trackEvent("first")
        // The aliases are compared as JSON text, so they must come out in the order they were set.
        assertEquals("""{"a":"1","b":"2"}""", deviceInfoOfEvent(server, 1).getJSONObject("alias").toString())

        sdk.removeDeviceAlias("a")
        sdk.trackEvent("second")
        assertEquals("""{"b":"2"}""", deviceInfoOfEvent(server, 2).getJSONObject("alias").toString())

        sdk.clearDeviceAlias()
        sdk.trackEvent("third")
        // Once every alias is cleared, the key is left out of deviceInfo rather than sent as an
        // empty object.
        assertFalse(deviceInfoOfEvent(server, 3).has("alias"))
    }

    @Test
    fun blockedIdentifierIsNeitherFetchedNorSent() {
        device.setGoogleAdvertisingId(GAID, false)
        device.setAmazonAdvertisingId(FAID, false)
        val sdk = SdkTestSupport.initialize(server, url) { trackingBlocklist = setOf(AirbridgeTrackingBlocklist.GAID) }
        sdk.trackEvent("blocked by the option")
        val first = deviceInfoOfEvent(server, 1)
        assertFalse(first.has("gaid"))
        assertEquals(FAID, first.getString("faid"))
        // Zero service connections shows that the blocked GAID was not even read from the device,
        // not just left out of the event.
        assertEquals("service bindings", 0, serviceBindings())

        // Allowing and blocking at runtime take effect from the next tracked event, as events 2
        // and 3 show.
        sdk.allowTrackingItem(AirbridgeTrackingBlocklist.GAID)
        sdk.trackEvent("allowed")
        assertEquals(GAID, deviceInfoOfEvent(server, 2).getString("gaid"))

        sdk.blockTrackingItem(AirbridgeTrackingBlocklist.GAID)
        sdk.trackEvent("blocked")
        assertFalse(deviceInfoOfEvent(server, 3).has("gaid"))
    }

    @Test
    fun referrerDetailsAreTheOnesTheStoresHold() {
        device.setGoogleInstallReferrer("utm_source=google", 100, 200)
        device.setHuaweiInstallReferrer("utm_source=huawei", 300_000, 400_000)
        device.setGalaxyStoreInstallReferrer("utm_source=galaxy", 500_000, 600_000)
        device.setMetaInstallReferrer(FACEBOOK_APP_ID, "utm_source=meta", 1, 700)
        val sdk = SdkTestSupport.initialize(server, url) { facebookAppId = FACEBOOK_APP_ID }

        // Google times pass through as given (100, 200). Huawei and Galaxy Store times come back
        // divided by 1000, so 300_000 becomes 300. The Meta referrer is expected with both times
        // equal to its second value, 700.
        assertEquals(ReferrerDetails("utm_source=google", 100, 200), fetch(sdk::fetchGoogleInstallReferrerDetails).value)
        assertEquals(ReferrerDetails("utm_source=huawei", 300, 400), fetch(sdk::fetchHuaweiInstallReferrerDetails).value)
        assertEquals(ReferrerDetails("utm_source=galaxy", 500, 600), fetch(sdk::fetchGalaxyStoreInstallReferrerDetails).value)
        assertEquals(ReferrerDetails("utm_source=meta", 700, 700), fetch(sdk::fetchMetaInstallReferrerDetails).value)
    }

    @Test
    fun missingStoreReachesOnFailure() {
        val sdk = SdkTestSupport.initialize(server, url) { facebookAppId = FACEBOOK_APP_ID }

        // With no referrer set on the device, each store's fetch ends in onFailure rather than in
        // onSuccess with an empty value.
        assertNotNull(fetch(sdk::fetchGoogleInstallReferrerDetails).error)
        assertNotNull(fetch(sdk::fetchHuaweiInstallReferrerDetails).error)
        assertNotNull(fetch(sdk::fetchGalaxyStoreInstallReferrerDetails).error)
        assertNotNull(fetch(sdk::fetchMetaInstallReferrerDetails).error)
    }

    @Test
    fun advertisingIdInfoIsWhatTheDeviceHolds() {
        device.setGoogleAdvertisingId(GAID, false)
        device.setHuaweiAdvertisingId(OAID, true)
        device.setAmazonAdvertisingId(FAID, false)
        val sdk = SdkTestSupport.initialize(server, url)

        assertEquals(AdvertisingIdInfo(GAID, false), fetch(sdk::fetchGoogleAdvertisingIdInfo).value)
        assertEquals(AdvertisingIdInfo(OAID, true), fetch(sdk::fetchHuaweiAdvertisingIdInfo).value)
        assertEquals(AdvertisingIdInfo(FAID, false), fetch(sdk::fetchAmazonAdvertisingIdInfo).value)

        device.setAmazonAdvertisingId(FAID, true)
        // A limited Amazon ID is reported as an empty string. Limited Google and Huawei IDs keep
        // their value, as DeviceRulesTest checks.
        assertEquals("", fetch(sdk::fetchAmazonAdvertisingIdInfo).value?.id)
    }

    /**
     * Shared with DeviceRulesTest. The IDs only need to differ from one another so each source's
     * value can be told apart.
     */
    companion object {
        const val GAID = "11111111-2222-3333-4444-555555555555"
        const val OAID = "aaaaaaaa-2222-3333-4444-555555555555"
        const val FAID = "bbbbbbbb-2222-3333-4444-555555555555"
        const val FACEBOOK_APP_ID = "fb123"
    }
}
