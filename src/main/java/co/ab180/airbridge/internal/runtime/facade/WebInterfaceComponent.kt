package co.ab180.airbridge.internal.runtime.facade

import android.webkit.WebView
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.internal.runtime.hybrid.AirbridgeJavascriptInterface
import co.ab180.airbridge.internal.runtime.hybrid.HybridBridge
import org.json.JSONObject

/**
 * Joins a WebView to this instance: the page reaches the SDK through the JavaScript interface
 * object, and commands go to the HybridBridge registered under the qualifier.
 */
internal class WebInterfaceComponent(qualifierName: String) : WebInterfaceApi {

    private val javascriptInterface by ServiceLocator.inject(AirbridgeJavascriptInterface::class.java, qualifier(qualifierName))
    private val bridge by ServiceLocator.inject(HybridBridge::class.java, qualifier(qualifierName))

    override fun setWebInterface(webView: WebView, webToken: String) {
        webView.addJavascriptInterface(javascriptInterface, INTERFACE_NAME)
        webView.evaluateJavascript(createWebInterfaceScript(webToken, "$INTERFACE_NAME.postMessage(payload);"), null)
    }

    /**
     * The script defines `window.AirbridgeNative` with the web token and a `postMessage(message)`
     * that takes a command (a JSON string or an object, which it turns into JSON) and runs
     * [postMessageScript] with the command's JSON string in the variable `payload`.
     */
    override fun createWebInterfaceScript(webToken: String, postMessageScript: String): String =
        "window.AirbridgeNative = {webToken: ${JSONObject.quote(webToken)}, " +
            "postMessage: function(message) { " +
            "var payload = typeof message === 'string' ? message : JSON.stringify(message); " +
            "$postMessageScript }};"

    override fun handleWebInterfaceCommand(command: String) {
        bridge.handleCommand(command)
    }

    private companion object {
        const val INTERFACE_NAME = "AirbridgeAndroid"
    }
}
