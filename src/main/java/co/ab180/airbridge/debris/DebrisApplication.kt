/*
 * Entry object for the DSL, built only through create, that owns one DebrisComponent and feeds it
 * modules; each add call returns the same instance, so calls chain. DebrisContext attaches the
 * component before the declaration block runs.
 */
package co.ab180.airbridge.debris

class DebrisApplication private constructor() {
    val component: DebrisComponent = DebrisComponent()

    @DebrisModuleDsl
    fun addModule(module: DebrisModule): DebrisApplication {
        return addModules(listOf(module))
    }

    @DebrisModuleDsl
    fun addModules(vararg modules: DebrisModule): DebrisApplication {
        return addModules(modules.toList())
    }

    /**
     * Adds to what the component held, so chained calls keep every module.
     */
    @DebrisModuleDsl
    fun addModules(modules: List<DebrisModule>): DebrisApplication {
        component.loadModules(modules)

        return this
    }

    companion object {
        @JvmStatic
        fun create(): DebrisApplication {
            return DebrisApplication()
        }
    }
}
