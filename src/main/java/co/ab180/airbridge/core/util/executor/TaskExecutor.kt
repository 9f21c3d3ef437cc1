package co.ab180.airbridge.core.util.executor

/**
 * Runs blocking work, such as a server request, off the calling coroutine's thread.
 */
internal interface TaskExecutor {
    suspend fun <T> execute(task: () -> T): T
}
