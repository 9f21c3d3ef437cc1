package co.ab180.airbridge.example

import android.app.Application
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.AirbridgeOption

/** Initializes the SDK once, at the app's start. */
class ExampleApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        val option = AirbridgeOption("example_app", "example_app_token").apply {
            // A real app names its server here; this run gets the stand-in's address from the system.
            serverDomain = System.getProperty(SERVER_PROPERTY)
            customDomains = setOf("link.test")
        }
        Airbridge.initializeSDK(this, option)
    }

    companion object {
        const val SERVER_PROPERTY = "example.serverDomain"
    }
}
