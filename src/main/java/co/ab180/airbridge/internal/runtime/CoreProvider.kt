package co.ab180.airbridge.internal.runtime

import android.app.Application
import android.content.Context
import co.ab180.airbridge.core.framework.di.ServiceApplication
import co.ab180.airbridge.core.framework.di.module
import co.ab180.airbridge.core.framework.di.startDebris
import java.util.concurrent.atomic.AtomicBoolean

internal object CoreProvider {
    private val initialized = AtomicBoolean(false)
    private lateinit var component: ServiceApplication

    // Starts the container on the first call; later calls return the same one.
    fun getCore(app: Application): ServiceApplication {
        // Later calls ignore their app argument. The first Application stays bound as the Context.
        if (initialized.getAndSet(true)) {
            return component
        }

        component = startDebris {
            modules(module {
                // Modules loaded later resolve Context to this Application.
                single<Context> { app }
            })
        }

        return component
    }
}
