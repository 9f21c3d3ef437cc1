/*
 * Lazily starts one dependency container and hands the same one back on every later call, with the
 * first caller's application bound as the Context.
 */
package co.ab180.airbridge.internal.runtime

import android.app.Application
import android.content.Context
import co.ab180.airbridge.debris.DebrisApplication
import co.ab180.airbridge.debris.module
import co.ab180.airbridge.debris.startDebris
import java.util.concurrent.atomic.AtomicBoolean

internal object CoreProvider {
    private val initialized = AtomicBoolean(false)
    private lateinit var component: DebrisApplication

    // Starts the container on the first call; later calls return the same one.
    @Synchronized
    fun getCore(app: Application): DebrisApplication {
        // Later calls return here and ignore their app argument, so the Context stays the first
        // application passed in.
        if (initialized.getAndSet(true)) {
            return component
        }

        component = startDebris {
            addModules(module {
                define<Context> { app }
            })
        }

        return component
    }
}
