package co.ab180.airbridge.worker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * If there is a job that is already running, calling [launch] launches nothing and returns that job.
 * Otherwise, it launches a new job.
 */
internal class SingleJobWorker(tag: String, parentScope: CoroutineScope? = null) : JobRunner(tag, parentScope) {
    private val lock = Any()

    private var job: Job? = null

    /**
     * Check if the job is running.
     */
    fun isRunning(): Boolean {
        return synchronized(lock) {
            job?.isActive == true
        }
    }

    override fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // The lock makes the check and the launch one step, so two concurrent calls cannot start
        // two jobs.
        return synchronized(lock) {
            val current = job
            // A finished or cancelled job is replaced. While a job is active, its Job is returned
            // and the new block is dropped.
            if (current == null || !current.isActive) {
                super.launch(block).also {
                    job = it
                }
            } else {
                current
            }
        }
    }

    override fun close() {
        // The running job is cancelled before the base runner closes.
        cancelJob()
        super.close()
    }

    /**
     * Cancel the job if there is one.
     */
    fun cancelJob() {
        synchronized(lock) {
            job?.cancel()
            job = null
        }
    }
}
