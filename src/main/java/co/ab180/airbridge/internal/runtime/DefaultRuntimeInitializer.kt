package co.ab180.airbridge.internal.runtime

import android.app.Application
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.core.app.appModule
import co.ab180.airbridge.core.framework.di.Module
import co.ab180.airbridge.core.framework.di.ServiceContainer
import co.ab180.airbridge.core.framework.di.module
import co.ab180.airbridge.core.framework.di.named
import co.ab180.airbridge.core.service.serviceModule
import co.ab180.airbridge.core.tracking.trackingModule

internal class DefaultRuntimeInitializer : RuntimeInitializer {
    /**
     * Set by initialize. Calling loadModules before initialize throws on this property.
     */
    private lateinit var core: ServiceContainer
    private var modules: List<Module> = emptyList()

    override fun initialize(app: Application, option: AirbridgeOption, qualifierName: String) {
        val core = CoreProvider.getCore(app).container

        this.core = core

        core.loadModule(
            module {
                // The option is bound under the qualifier, so loadModules can read it back by the
                // same name.
                single<AirbridgeOption>(named(qualifierName)) { option }
            }
        )
    }

    override fun loadModules(qualifierName: String) {
        val qualifier = named(qualifierName)
        val rootScope = ServiceContainer.rootScope(core)
        val option = rootScope.get(AirbridgeOption::class.java, qualifier)

        modules = listOf(
            appModule(qualifierName, option),
            trackingModule(qualifierName, option),
            serviceModule(qualifierName),
            HybridModuleFactory.createHybridModule(qualifierName)
        )

        // The list is kept so that unloadModules removes exactly these modules and no others.
        core.loadModules(modules)
    }

    override fun unloadModules() {
        // Returns early when nothing is loaded, so core is never touched before initialize.
        if (modules.isEmpty()) {
            return
        }
        core.unloadModules(modules)
        // Cleared so a second call is a no-op.
        modules = emptyList()
    }
}
