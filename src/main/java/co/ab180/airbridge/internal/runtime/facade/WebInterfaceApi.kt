/*
 * Declares how a WebView is linked to the SDK and how web commands reach it.
 */
package co.ab180.airbridge.internal.runtime.facade

import android.webkit.WebView

interface WebInterfaceApi {
    fun setWebInterface(webView: WebView, webToken: String)
    fun createWebInterfaceScript(webToken: String, postMessageScript: String): String
    fun handleWebInterfaceCommand(command: String)
}
