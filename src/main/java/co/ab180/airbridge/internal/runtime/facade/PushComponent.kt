/*
 * Forwards push token registration to the Tracker registered under the given qualifier name, so
 * each qualifier reaches its own tracker instance.
 */
package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.pipeline.Tracker
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier

internal class PushComponent(qualifierName: String) : PushApi {

    /**
     * The Tracker comes from a ServiceLocator property delegate keyed by the Tracker type and the
     * qualifier.
     */
    private val api by ServiceLocator.inject(Tracker::class.java, qualifier(qualifierName))

    override fun registerPushToken(token: String) {
        api.registerPushToken(token)
    }
}
