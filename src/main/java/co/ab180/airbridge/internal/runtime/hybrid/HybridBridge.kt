package co.ab180.airbridge.internal.runtime.hybrid

/**
 * Takes the commands a web page sends through the web interface.
 */
internal interface HybridBridge {
    fun handleCommand(command: String)
}
