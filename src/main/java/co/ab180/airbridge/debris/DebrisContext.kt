/*
 * Holds the single process-wide DebrisComponent behind the top-level functions and ServiceLocator.
 * start creates an application, attaches its component and only then runs the declaration, so
 * modules added there land in the global component; stop closes it and allows another start.
 */
package co.ab180.airbridge.debris

internal object DebrisContext {
    private var application: DebrisComponent? = null

    private fun attach(debrisApplication: DebrisApplication) {
        if (application == null) {
            application = debrisApplication.component
        } else {
            throw IllegalStateException("A Debris Application has already been started")
        }
    }

    val component: DebrisComponent
        get() {
            // Lookups before start or after stop throw IllegalStateException.
            return application ?: error("DebrisContext has not been started")
        }

    fun start(declaration: DebrisApplication.() -> Unit): DebrisApplication {
        return synchronized(this) {
            DebrisApplication.create()
                .also(this::attach)
                .apply(declaration)
        }
    }

    fun stop() {
        application?.close()
        application = null
    }

    fun loadModules(modules: List<DebrisModule>) {
        component.loadModules(modules)
    }

    fun unloadModules(modules: List<DebrisModule>) {
        component.unloadModules(modules)
    }
}
