package co.ab180.airbridge.worker

import co.ab180.airbridge.core.common.log.Logger
import java.io.Closeable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs blocks on its own scope named [tag], a child of [parentScope] when given. One failing block
 * is logged and does not cancel the others; close cancels everything still running.
 */
internal open class JobRunner(tag: String, parentScope: CoroutineScope? = null) : Closeable {
    protected val scope: CoroutineScope = CoroutineScope(
        SupervisorJob(parentScope?.coroutineContext?.get(Job)) +
            Dispatchers.IO +
            CoroutineName(tag) +
            CoroutineExceptionHandler { _, throwable ->
                Logger.LoggerManager.getLogger(tag).e("Uncaught error in $tag", throwable)
            }
    )

    open fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    override fun close() {
        scope.cancel()
    }
}
