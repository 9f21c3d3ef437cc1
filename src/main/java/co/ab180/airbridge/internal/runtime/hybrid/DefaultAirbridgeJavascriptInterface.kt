package co.ab180.airbridge.internal.runtime.hybrid

import android.webkit.JavascriptInterface
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier

/**
 * Hands every message of the page to the HybridBridge registered under the qualifier.
 */
internal class DefaultAirbridgeJavascriptInterface(qualifierName: String) : AirbridgeJavascriptInterface {

    private val bridge by ServiceLocator.inject(HybridBridge::class.java, qualifier(qualifierName))

    @JavascriptInterface
    override fun postMessage(message: String) {
        bridge.handleCommand(message)
    }
}
