package co.ab180.airbridge

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import co.ab180.airbridge.debris.stopDebris
import co.ab180.airbridge.internal.runtime.AirbridgeLifecycleProvider
import co.ab180.airbridge.internal.runtime.CoreProvider
import co.ab180.airbridge.stubs.server.AirbridgeServer
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * What the tests share: the app, the SDK started as an app starts it, against the server stand-in.
 */
object SdkTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Robolectric gives each test a new Application in one JVM, while the SDK keeps its container
     * for the process: each test starts it anew.
     */
    fun resetProcess() {
        provider?.let { app.unregisterActivityLifecycleCallbacks(it) }
        provider = null
        stopDebris()
        val field = CoreProvider::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        (field.get(CoreProvider) as AtomicBoolean).set(false)
    }

    /**
     * Creates the SDK's lifecycle provider and gives the app the Google Play services version
     * meta-data (which the App Set library reads), as the app's merged manifest does at its start.
     */
    fun registerLifecycleProvider() {
        val metaData = Bundle().apply { putInt("com.google.android.gms.version", 12451000) }
        Shadows.shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = metaData
        app.applicationInfo.metaData = metaData
        provider = Robolectric.setupContentProvider(AirbridgeLifecycleProvider::class.java, "${app.packageName}.airbridge-lifecycle")
    }

    /** The provider of the current process: a restart ([resetProcess]) ends its activity callbacks. */
    private var provider: AirbridgeLifecycleProvider? = null

    /** A new SDK instance initialized with an option pointed at [server]. */
    fun initialize(server: AirbridgeServer, baseUrl: String, configure: AirbridgeOption.() -> Unit = {}): AirbridgeInterface {
        registerLifecycleProvider()
        val option = AirbridgeOption("testapp", "testapp-token").apply {
            serverDomain = baseUrl
            customDomains = setOf(server.linkDomain())
            configure()
        }
        return AirbridgeInterface().also { it.initializeSDK(app, option) }
    }

    /** Opens an activity, optionally with a deeplink intent, through its whole start. */
    fun launch(intent: Intent? = null): ActivityController<Activity> =
        Robolectric.buildActivity(Activity::class.java, intent).setup()
}

/** Runs the main looper until [done] holds; fails after [timeoutMillis]. The SDK works on IO threads. */
fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("Not met within $timeoutMillis ms")
        ShadowLooper.idleMainLooper()
        Thread.sleep(50)
    }
}

/** The goal category of an event body the server received. */
fun JSONObject.goalCategory(): String? = optJSONObject("eventData")?.optJSONObject("goalData")?.optString("category", null)

/** The first event the server received with goal [category], waiting for it. */
fun AirbridgeServer.awaitGoal(category: String, timeoutMillis: Long = 10_000): JSONObject {
    var found: JSONObject? = null
    runCatching { waitUntil(timeoutMillis) { found = events().firstOrNull { it.goalCategory() == category }; found != null } }
        .onFailure { throw AssertionError("No $category event among ${events()}") }
    return found!!
}
