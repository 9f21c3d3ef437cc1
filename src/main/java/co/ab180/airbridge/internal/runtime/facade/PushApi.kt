/*
 * Declares the single operation for handing a push token onward.
 */
package co.ab180.airbridge.internal.runtime.facade

interface PushApi {
    fun registerPushToken(token: String)
}
