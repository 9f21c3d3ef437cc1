package co.ab180.airbridge.example

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.stubs.device.DeviceStandIns
import co.ab180.airbridge.stubs.server.AirbridgeServer
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * Plays the Android system for the example app: the server stand-in is up before the app starts,
 * Robolectric creates [ExampleApplication] (whose onCreate initializes the SDK), the SDK's content
 * provider is registered as its manifest declares it, the device stand-ins are installed, and
 * [ExampleActivity] opens with a deeplink. Prints what the app logged, then what the server
 * received. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleRun {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        registerSdkProviders(app, File("../src/main/AndroidManifest.xml"))
        DeviceStandIns.install(app).setGoogleAdvertisingId("38400000-8cf0-11bd-b23e-10b96e40000d", false)

        println("== The app ==")
        val deeplink = Intent(Intent.ACTION_VIEW, Uri.parse("example://product/42?ref=newsletter"))
        Robolectric.buildActivity(ExampleActivity::class.java, deeplink).setup()
        printAppLogUntilQuiet()
        server.awaitEvents(2, 10_000) // the deeplink's install event and the order

        println("== What the server received ==")
        server.events().zip(server.eventCategories()).forEach { (event, category) ->
            println("event (category $category): eventData=${event.get("eventData")} userInfo=${event.get("userInfo")}")
        }
        server.trackingLinks().forEach { println("tracking link created: $it") }
        server.touchPoints().forEach { println("touch point: $it") }
    }

    /** What the app's merged manifest does: each provider the SDK declares is created for this app. */
    @Suppress("UNCHECKED_CAST")
    private fun registerSdkProviders(app: Application, manifest: File) {
        val android = "http://schemas.android.com/apk/res/android"
        val providers = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(manifest).getElementsByTagName("provider")
        for (i in 0 until providers.length) {
            val provider = providers.item(i) as org.w3c.dom.Element
            val authority = provider.getAttributeNS(android, "authorities")
                .replace("\${applicationId}", app.packageName)
            val providerClass = Class.forName(provider.getAttributeNS(android, "name")) as Class<ContentProvider>
            Robolectric.setupContentProvider(providerClass, authority)
        }
    }

    /** Lets the main thread run and prints the app's log lines until none came for 2 s (at most 15 s). */
    private fun printAppLogUntilQuiet() {
        val end = System.currentTimeMillis() + 15_000
        var quietSince = System.currentTimeMillis()
        var printed = 0
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2_000) {
            ShadowLooper.idleMainLooper()
            val lines = ShadowLog.getLogsForTag(ExampleActivity.TAG)
            if (lines.size > printed) quietSince = System.currentTimeMillis()
            lines.drop(printed).forEach { println(it.msg) }
            printed = lines.size
            Thread.sleep(50)
        }
    }

    companion object {
        private val server = AirbridgeServer()

        @JvmStatic
        @BeforeClass
        fun startServer() {
            System.setProperty(ExampleApplication.SERVER_PROPERTY, server.start())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }
}
