/*
 * Drives event block list fetching from lifecycle callbacks. An outdated response header always
 * triggers a fetch, a new session triggers one only when the list is missing or the session
 * changed, and start triggers one only when a retry count is pending. Each fetch loops until
 * updateBlockList succeeds, which resets the count to zero, or the job is cancelled. stop cancels
 * the job and close closes the worker.
 */
package co.ab180.airbridge.pipeline

import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.units.RetryPolicy
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.json.instanceToHex
import co.ab180.airbridge.worker.SingleJobWorker

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Fetches the event block list on one worker, retrying with backoff; the retry count is persisted
 * in facade.count.
 */
internal class EventBlockListHandler(
    private val qualifierName: String,
    private val worker: SingleJobWorker = SingleJobWorker("event-block-list-runner"),
) : EventBlockListLifecycle {

    /**
     * Looked up under qualifierName, the same name used to pick the logger.
     */
    private val facade by ServiceLocator.inject(AirbridgeFacade::class.java, qualifier(qualifierName))

    private fun fetchEventBlockList() {
        worker.launch {
            // Restores the backoff state from the persisted retry count
            val retryPolicy = RetryPolicy(delayMillis = 1_000L, maxDelayMillis = 60_000L).apply {
                // Replays nextAttempt once per stored failure, so a stored count of 3 advances the
                // policy three steps before the first retry instead of restarting its delay.
                repeat(facade.count.toInt()) {
                    nextAttempt()
                }
            }
            // Lets cancellation from stop end the loop between attempts.
            while (isActive) {
                try {
                    facade.updateBlockList()
                    // Clearing the count stops a later start from resuming retries.
                    facade.count = 0
                    return@launch
                } catch (e: CancellationException) {
                    // Rethrown so stop can end the job; the generic catch below would otherwise
                    // treat it as a failure and schedule another retry.
                    throw e
                } catch (e: Throwable) {
                    scheduleRetry(retryPolicy, e)
                }
            }
        }
    }

    private suspend fun scheduleRetry(retryPolicy: RetryPolicy, throwable: Throwable) {
        val retryCount = retryPolicy.nextAttempt()

        // Persisted before the delay, so if the process dies while waiting, start sees count > 0
        // and resumes.
        facade.count = retryCount.toLong()

        val delayMillis = retryPolicy.nextDelayMillis()
        Logger.LoggerManager.getLogger(qualifierName).warn(
            "Fetching event block list, retry in ${delayMillis}ms (count=${retryCount})",
            throwable,
        )

        // Suspends cancellably, so stop during the wait ends the job.
        delay(delayMillis)
    }

    override fun onResponseHeaderOutdated() {
        Logger.LoggerManager.getLogger(qualifierName).d("Fetching event block list: reason={response header outdated}")

        fetchEventBlockList()
    }

    override fun onNewSession() {
        if (facade.isBlockListMissing() || facade.isSessionChanged()) {
            Logger.LoggerManager.getLogger(qualifierName).d("Fetching event block list: reason={new session}")

            fetchEventBlockList()
        }
    }

    override fun start() {
        Logger.LoggerManager.getLogger(qualifierName).info("EventBlockListHandler(${this.instanceToHex()})#start")

        // Only a count left over from an unfinished retry loop triggers a fetch here.
        if (facade.count > 0) {
            Logger.LoggerManager.getLogger(qualifierName).d("Fetching event block list: reason={retry resume}")

            fetchEventBlockList()
        }
    }

    override fun stop() {
        Logger.LoggerManager.getLogger(qualifierName).info("EventBlockListHandler(${this.instanceToHex()})#stop")

        worker.cancelJob()
    }

    override fun close() {
        worker.close()
    }
}
