/*
 * Keeps a push token in the attribution cache and passes it to onSuccess once the registrar is
 * enabled and the token is marked pending. setPushToken stores a new non-empty token and marks it
 * pending, enable opens the gate and tries delivery, and disable clears the pending flag.
 */
package co.ab180.airbridge.pipeline

import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.core.common.log.Logger
import java.util.concurrent.atomic.AtomicBoolean

class PushTokenRegistrar(private val qualifierName: String, val onSuccess: (String) -> Unit) {

    private val cache by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifierName))

    // Stays true until enable() is called; no token is delivered before that.
    private val firstAttempt = AtomicBoolean(true)

    private fun notifyIfReady(): Boolean {
        if (firstAttempt.get()) {
            return false
        }

        if (cache.isPushTokenPending()) {
            val pushToken = cache.pushToken
            if (pushToken.isNullOrEmpty()) {
                return false
            }

            onSuccess(pushToken)
            return true
        }
        return false
    }

    fun setPushToken(pushToken: String): Boolean {
        // An empty or unchanged token returns false and leaves the pending flag as it is.
        if (pushToken.isNotEmpty() && cache.pushToken != pushToken) {
            Logger.LoggerManager.getLogger(qualifierName).d("Push token is registered")
            cache.pushToken = pushToken
        } else {
            return false
        }
        cache.setPushTokenPending(true)
        // Before enable() this delivers nothing, but the pending flag lets enable() deliver the
        // token later.
        notifyIfReady()
        return true
    }

    fun enable(): Boolean {
        firstAttempt.set(false)

        return notifyIfReady()
    }

    fun disable() {
        cache.setPushTokenPending(false)
    }
}
