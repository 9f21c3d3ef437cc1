package co.ab180.airbridge.internal.runtime

import android.app.Application
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.core.app.lifecycle.LifecycleIntegration
import co.ab180.airbridge.core.app.lifecycle.provider.BaseContentProvider
import co.ab180.airbridge.core.framework.log.Logger
import co.ab180.airbridge.internal.runtime.util.ClassNameHelper

internal class AirbridgeLifecycleProvider : BaseContentProvider() {
    override fun onCreate(): Boolean {
        // A null context fails here, because null cannot be cast to the non-null Application type.
        val context = context?.applicationContext as Application
        // Starts the shared container before logging and lifecycle hooks are set up.
        CoreProvider.getCore(context)

        LifecycleIntegration.register(Airbridge.toString())

        Logger.setSettingsProvider(LoggerSettingsProvider())

        return super.onCreate()
    }

    private class LoggerSettingsProvider : Logger.SettingsProvider {
        override fun create(): Logger.LogSettings {
            // Falls back to "Airbridge" as the log name when no class name is available.
            return Logger.LogSettings(ClassNameHelper.getName() ?: "Airbridge")
        }
    }
}
