/*
 * Covers the rules the identifier fetches keep under unusual conditions: a restricted build, limit
 * ad tracking, and device sources that throw. Two tests drive IdentifierProviderImpl directly with
 * an inline AppSetInfoSource; the other goes through the public SDK and the server's recorded
 * events. Failures are injected through Robolectric's service binding. Either a Binder throws on
 * every transaction, or bindService itself throws.
 */
package co.ab180.airbridge.device

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Parcel
import android.os.RemoteException
import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.device.DeviceIdentityTest.Companion.FAID
import co.ab180.airbridge.device.DeviceIdentityTest.Companion.GAID
import co.ab180.airbridge.device.DeviceIdentityTest.Companion.OAID
import co.ab180.airbridge.dto.AppSetInfoDto
import co.ab180.airbridge.identifier2.IdentifierProviderImpl
import co.ab180.airbridge.provider.AmazonIdentifierProvider
import co.ab180.airbridge.provider.AppSetInfoSource
import co.ab180.airbridge.provider.GoogleIdentifierProvider
import co.ab180.airbridge.provider.HuaweiIdentifierProvider
import co.ab180.airbridge.stubs.device.DeviceStandIns
import co.ab180.airbridge.stubs.server.AirbridgeServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** The rules the device calls rest on: restricted build, limit ad tracking, a source that throws. */
@RunWith(RobolectricTestRunner::class)
class DeviceRulesTest {
    private val server = AirbridgeServer()
    private lateinit var url: String
    private val app = SdkTestSupport.app
    private val device = DeviceStandIns.install(app)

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
    fun restrictedBuildReadsOnlyTheAppSetId() = runBlocking {
        device.setGoogleAdvertisingId(GAID, false)
        device.setHuaweiAdvertisingId(OAID, false)
        device.setAmazonAdvertisingId(FAID, false)
        val appSetId = AppSetInfoDto(1, "app-set-id")
        // Built directly so isRestricted can be set. Every advertising ID is present on the
        // device, so the nulls below come from the restricted flag alone.
        val provider = IdentifierProviderImpl(
            "restricted", GoogleIdentifierProvider(app), HuaweiIdentifierProvider(app), AmazonIdentifierProvider(app),
            object : AppSetInfoSource {
                override suspend fun fetch() = appSetId
                override fun close() {}
            },
            isRestricted = true, trackingBlocklist = emptySet(),
        )

        assertEquals(appSetId, provider.fetchAppSetIdInfo())
        assertNull(provider.fetchGaidInfo())
        assertNull(provider.fetchOaidInfo())
        assertNull(provider.fetchFaidInfo())
        // No service connection was made, so the restricted provider did not even attempt the
        // Google or Huawei reads.
        assertEquals(0, serviceBindings())
    }

    @Test
    fun limitAdTrackingIsSentAsTheDeviceHoldsItAndHidesTheAmazonId() {
        device.setGoogleAdvertisingId(GAID, true)
        device.setHuaweiAdvertisingId(OAID, true)
        device.setAmazonAdvertisingId(FAID, true)
        val sdk = SdkTestSupport.initialize(server, url)
        sdk.trackEvent("limited")
        val sent = deviceInfoOfEvent(server, 1)

        assertEquals(GAID, sent.getString("gaid"))
        // limitAdTracking carries the Google flag and oaidLimitAdTracking the Huawei one. Both IDs
        // are still sent while their flag is true.
        assertTrue(sent.getBoolean("limitAdTracking"))
        assertEquals(OAID, sent.getString("oaid"))
        assertTrue(sent.getBoolean("oaidLimitAdTracking"))
        // The limited Amazon ID is dropped from the event instead of being sent with a flag.
        assertFalse(sent.has("faid"))
        assertEquals(AdvertisingIdInfo(GAID, true), fetch(sdk::fetchGoogleAdvertisingIdInfo).value)
    }

    @Test
    fun sourceThatThrowsGivesNothingAndTheRestStillWorks() {
        device.setHuaweiAdvertisingId(OAID, false)
        // Binds the Huawei open-ID service intent to a Binder that throws RemoteException on every
        // transaction. The bind itself succeeds, and the read then fails.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid"),
            ComponentName("com.huawei.hwid", "Broken"),
            object : Binder() {
                override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean =
                    throw RemoteException("broken")
            })
        val sdk = SdkTestSupport.initialize(server, url)
        // Well before the client's own 10 s limit.
        assertEquals(AdvertisingIdInfo("", false), fetch(sdk::fetchHuaweiAdvertisingIdInfo, 5_000).value)

        device.setGoogleAdvertisingId(GAID, false)
        device.setGoogleInstallReferrer("utm_source=google", 1, 2)
        device.setHuaweiInstallReferrer("utm_source=huawei", 3_000, 4_000)
        device.setAppGalleryInstallReferrer("utm_source=appgallery", 5, 6)
        device.setAmazonAdvertisingId(FAID, false)
        // From here every bindService call throws. The test expects the Google reads to fail while
        // the Huawei referrer and the Amazon ID still come through.
        Shadows.shadowOf(app).setThrowInBindService(SecurityException("not allowed"))

        assertEquals(AdvertisingIdInfo("", false), fetch(sdk::fetchGoogleAdvertisingIdInfo).value)
        assertNotNull(fetch(sdk::fetchGoogleInstallReferrerDetails).error)
        // The referrer returned is the AppGallery one set above, not the Huawei value with times
        // 3_000 and 4_000.
        assertEquals("utm_source=appgallery", fetch(sdk::fetchHuaweiInstallReferrerDetails).value?.referrer)
        sdk.trackEvent("after the failures")
        val sent = deviceInfoOfEvent(server, 1)
        assertFalse(sent.has("gaid"))
        assertFalse(sent.has("oaid"))
        // Neither failed ID appears in the event, and the earlier failures do not stop the Amazon
        // ID from being sent.
        assertEquals(FAID, sent.getString("faid"))

        // One source throwing leaves the sources after it fetched.
        val provider = IdentifierProviderImpl(
            "throwing", GoogleIdentifierProvider(app), HuaweiIdentifierProvider(app), AmazonIdentifierProvider(app),
            object : AppSetInfoSource {
                override suspend fun fetch(): AppSetInfoDto = throw IllegalStateException("broken")
                override fun close() {}
            },
            isRestricted = false, trackingBlocklist = emptySet(),
        )
        // fetchFaidInfo is a suspend call, hence runBlocking. The AppSetInfoSource throws on every
        // fetch, yet the Amazon ID is still returned.
        assertEquals(FAID, runBlocking { provider.fetchFaidInfo() }?.uuid)
    }
}
