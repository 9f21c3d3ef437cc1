package co.ab180.airbridge.internal.runtime.hybrid

import co.ab180.airbridge.core.common.log.Logger

/**
 * Logs each command it is given; it runs none of them yet.
 */
internal class DefaultHybridBridge(private val qualifierName: String) : HybridBridge {

    override fun handleCommand(command: String) {
        Logger.LoggerManager.getLogger(qualifierName).d("Web interface command is ignored: {$command}")
    }
}
