package co.ab180.airbridge.debris

/**
 * Built only through create; each instance owns its own component.
 */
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
     * Replaces what the component held, so chained calls keep only the last list.
     */
    @DebrisModuleDsl
    fun addModules(modules: List<DebrisModule>): DebrisApplication {
        component.replaceModules(modules)

        return this
    }

    companion object {
        @JvmStatic
        fun create(): DebrisApplication {
            return DebrisApplication()
        }
    }
}
