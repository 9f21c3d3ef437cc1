package co.ab180.airbridge.core.util.executor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * Runs tasks on the IO dispatcher; cancelling the caller interrupts the task.
 */
internal class DefaultTaskExecutor : TaskExecutor {
    override suspend fun <T> execute(task: () -> T): T = runInterruptible(Dispatchers.IO) { task() }
}
