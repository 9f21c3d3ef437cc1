package co.ab180.airbridge

import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AirbridgeInitializeTest {

    @After
    fun tearDown() = SdkTestSupport.resetProcess()

    @Test
    fun initializeThenEnabled() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = AirbridgeInterface()
        assertFalse(sdk.isSDKEnabled())
        sdk.initializeSDK(app, AirbridgeOption("app", "token").apply { isAutoStartTrackingEnabled = false })
        assertTrue(sdk.isSDKEnabled())
        sdk.disableSDK()
        assertFalse(sdk.isSDKEnabled())
    }
}
