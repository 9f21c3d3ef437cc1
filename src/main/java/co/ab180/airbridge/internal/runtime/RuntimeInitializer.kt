/*
 * Contract for setting up an instance: initialize first, then load its modules and later unload
 * them.
 */
package co.ab180.airbridge.internal.runtime

import android.app.Application
import co.ab180.airbridge.AirbridgeOption

internal interface RuntimeInitializer {
    fun initialize(app: Application, option: AirbridgeOption, qualifierName: String)
    fun loadModules(qualifierName: String)
    fun unloadModules()
}
