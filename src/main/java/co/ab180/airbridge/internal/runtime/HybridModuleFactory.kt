package co.ab180.airbridge.internal.runtime

import co.ab180.airbridge.core.framework.di.Module
import co.ab180.airbridge.core.framework.di.module
import co.ab180.airbridge.core.framework.di.named
import co.ab180.airbridge.internal.runtime.facade.RuntimeComponents
import co.ab180.airbridge.internal.runtime.components.referrer.ReferrerComponents
import co.ab180.airbridge.internal.runtime.hybrid.AirbridgeJavascriptInterface
import co.ab180.airbridge.internal.runtime.hybrid.DefaultAirbridgeJavascriptInterface
import co.ab180.airbridge.internal.runtime.hybrid.DefaultHybridBridge
import co.ab180.airbridge.internal.runtime.hybrid.HybridBridge

internal object HybridModuleFactory {
    /**
     * Every binding is a single under the same qualifier. Each qualifier gets its own bridge, JS
     * interface, RuntimeComponents and ReferrerComponents, and different qualifiers never share
     * them.
     */
    fun createHybridModule(qualifierName: String): Module {
        return module {
            single<HybridBridge>(named(qualifierName)) {
                DefaultHybridBridge(qualifierName)
            }

            single<AirbridgeJavascriptInterface>(named(qualifierName)) {
                DefaultAirbridgeJavascriptInterface(qualifierName)
            }

            single<RuntimeComponents>(named(qualifierName)) { RuntimeComponents(qualifierName) }

            single<ReferrerComponents>(named(qualifierName)) { ReferrerComponents(qualifierName) }
        }
    }
}
