/*
 * Builds one module that registers the hybrid bridge, its JavaScript interface, and the runtime
 * and referrer component holders. All four are keyed by the same qualifier and built with that
 * qualifier name.
 */
package co.ab180.airbridge.internal.runtime

import co.ab180.airbridge.debris.DebrisModule
import co.ab180.airbridge.debris.module
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.internal.runtime.facade.RuntimeComponents
import co.ab180.airbridge.internal.runtime.component.provider.ReferrerComponents
import co.ab180.airbridge.internal.runtime.hybrid.AirbridgeJavascriptInterface
import co.ab180.airbridge.internal.runtime.hybrid.DefaultAirbridgeJavascriptInterface
import co.ab180.airbridge.internal.runtime.hybrid.DefaultHybridBridge
import co.ab180.airbridge.internal.runtime.hybrid.HybridBridge

internal object HybridModuleFactory {
    fun createHybridModule(qualifierName: String): DebrisModule {
        // DefaultRuntimeInitializer.loadModules puts this module last in its list and unloads it
        // together with the others.
        return module {
            define<HybridBridge>(qualifier(qualifierName)) {
                DefaultHybridBridge(qualifierName)
            }

            define<AirbridgeJavascriptInterface>(qualifier(qualifierName)) {
                DefaultAirbridgeJavascriptInterface(qualifierName)
            }

            // The lookup key and the constructor argument come from the same name, so each
            // instance's components match its bindings.
            define<RuntimeComponents>(qualifier(qualifierName)) { RuntimeComponents(qualifierName) }

            define<ReferrerComponents>(qualifier(qualifierName)) { ReferrerComponents(qualifierName) }
        }
    }
}
