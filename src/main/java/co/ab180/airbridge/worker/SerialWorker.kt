/*
 * Runs queued coroutine blocks strictly one after another on a single loop coroutine started at
 * construction. launch wraps each block with a new Job and posts it to an unbounded channel. The
 * loop takes items in order, starts each block with its Job as parent, and waits for it before
 * taking the next. Closing the channel stops new work from being accepted.
 */
package co.ab180.airbridge.worker

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Runs launched blocks one at a time, in the order they were launched.
 */
internal class SerialWorker(tag: String, parentScope: CoroutineScope? = null) : JobRunner(tag, parentScope) {
    /**
     * With unlimited capacity, trySend fails only after close, so launch never suspends or drops
     * work while the worker is open.
     */
    private val queue: Channel<WorkItem> = Channel(capacity = Channel.UNLIMITED)
    private var loopJob: Job? = null

    private data class WorkItem(
        val block: suspend CoroutineScope.() -> Unit,
        val job: CompletableJob,
    )

    init {
        startLoop()
    }

    private fun startLoop() {
        loopJob = scope.launch {
            for (item in queue) {
                // A block whose returned Job was cancelled before its turn never runs.
                if (item.job.isCancelled) {
                    continue
                }

                // Using item.job as the context makes it the parent, so cancelling the caller's
                // Job also cancels the running block.
                val job = this.launch(item.job) {
                    item.block(this)
                }
                try {
                    // Waiting here keeps the next item from starting early, and catching keeps the
                    // loop going.
                    job.join()
                } catch (_: CancellationException) {
                    // ignore
                } catch (_: Throwable) {
                    // ignore
                }
                // The caller's job completes once its block has finished.
                item.job.complete()
            }
        }
    }

    override fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // Parenting to the scope's Job ties every caller's Job to the worker's lifetime.
        val job = Job(parent = scope.coroutineContext[Job])
        val item = WorkItem(block, job)
        val result = queue.trySend(item)
        // After close the send is rejected, so the Job is cancelled right away and callers waiting
        // on it do not hang.
        if (result.isClosed) {
            job.cancel(CancellationException("Worker is shutting down."))
        }
        return job
    }

    override fun close() {
        // Closing the queue first makes any later launch return an already-cancelled Job.
        queue.close()
        super.close()
    }
}
