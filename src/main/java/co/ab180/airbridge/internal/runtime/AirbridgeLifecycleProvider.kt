/*
 * On creation, starts the shared container with the application, registers a runner for the
 * Airbridge qualifier, and sets how loggers get their settings, all before the base class's own
 * onCreate runs.
 */
package co.ab180.airbridge.internal.runtime

import android.app.Application
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.lifecycle.deeplink.LifecycleIntegration
import co.ab180.airbridge.lifecycle.callback.LifecycleProvider
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.internal.runtime.util.currentName

internal class AirbridgeLifecycleProvider : LifecycleProvider() {
    override fun onCreate(): Boolean {
        // A null context fails this cast, so creation needs an available context.
        val context = context?.applicationContext as Application
        CoreProvider.getCore(context)

        LifecycleIntegration.registerRunner(Airbridge.INSTANCE.qualifierName())

        Logger.setSettingsProvider(LoggerSettingsProvider())

        return super.onCreate()
    }

    private class LoggerSettingsProvider : Logger.SettingsProvider {
        override fun create(): Logger.LogSettings {
            // Falls back to "Airbridge" when currentName() returns null.
            return Logger.LogSettings(currentName() ?: "Airbridge")
        }
    }
}
