package co.ab180.airbridge.internal.runtime.hybrid

/**
 * The object added to a WebView; a page posts its commands through [postMessage].
 */
internal interface AirbridgeJavascriptInterface {
    fun postMessage(message: String)
}
