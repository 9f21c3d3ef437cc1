/*
 * Sets up each instance in the shared container: initialize registers the option under the
 * qualifier, loadModules reads it back and loads the app, tracking, service and hybrid modules,
 * and unloadModules removes them. initialize must run first, because core is assigned only there.
 */
package co.ab180.airbridge.internal.runtime

import android.app.Application
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.module.appModule
import co.ab180.airbridge.debris.DebrisModule
import co.ab180.airbridge.debris.DebrisComponent
import co.ab180.airbridge.debris.module
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.core.service.serviceModule
import co.ab180.airbridge.di.trackingModule

internal class DefaultRuntimeInitializer : RuntimeInitializer {
    private lateinit var core: DebrisComponent
    private var modules: List<DebrisModule> = emptyList()

    override fun initialize(app: Application, option: AirbridgeOption, qualifierName: String) {
        core = CoreProvider.getCore(app).component

        core.loadModule(
            module {
                define<AirbridgeOption>(qualifier(qualifierName)) { option }
            }
        )
    }

    override fun loadModules(qualifierName: String) {
        val qualifier = qualifier(qualifierName)
        val rootScope = core.scope
        // Reads back the option that initialize registered under this same qualifier.
        val option = rootScope.get(AirbridgeOption::class.java, qualifier)

        // The list is kept so unloadModules can remove exactly these modules later.
        modules = listOf(
            appModule(qualifierName, option),
            trackingModule(qualifierName, option),
            serviceModule(qualifierName),
            HybridModuleFactory.createHybridModule(qualifierName)
        )

        core.loadModules(modules)
    }

    override fun unloadModules() {
        // Nothing is loaded yet, or the modules were already unloaded, so this returns without
        // doing anything.
        if (modules.isEmpty()) {
            return
        }
        core.unloadModules(modules)
        modules = emptyList()
    }
}
