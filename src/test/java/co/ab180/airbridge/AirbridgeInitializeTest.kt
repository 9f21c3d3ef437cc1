/*
 * Checks that the entry object turns the SDK on and off, and that the dependency container keeps
 * every module added to it. After each test the process state is reset, so the next test starts
 * with an uninitialized SDK.
 */
package co.ab180.airbridge

import co.ab180.airbridge.debris.DebrisApplication
import co.ab180.airbridge.debris.module
import co.ab180.airbridge.debris.qualifier
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AirbridgeInitializeTest {

    @After
    fun tearDown() = SdkTestSupport.resetProcess()

    /** Through the entry object itself, once in the test process: it is the process's default instance. */
    @Test
    fun initializeThenEnabled() {
        val app = RuntimeEnvironment.getApplication()
        // The flag is false before initializeSDK, true after it, and false again after disableSDK.
        assertFalse(Airbridge.isSDKEnabled())
        Airbridge.initializeSDK(app, AirbridgeOption("app", "token").apply { isAutoStartTrackingEnabled = false })
        assertTrue(Airbridge.isSDKEnabled())
        Airbridge.disableSDK()
        assertFalse(Airbridge.isSDKEnabled())
    }

    /** Modules added one call after another are all kept. */
    @Test
    fun everyAddedModuleResolves() {
        // addModule and addModules are chained on one application, so the later call must keep the
        // first module's definition.
        val component = DebrisApplication.create()
            .addModule(module { define<String>(qualifier("first")) { "one" } })
            .addModules(module { define<String>(qualifier("second")) { "two" } })
            .component
        assertEquals("one", component.get<String>(qualifier("first")))
        assertEquals("two", component.get<String>(qualifier("second")))
    }
}
