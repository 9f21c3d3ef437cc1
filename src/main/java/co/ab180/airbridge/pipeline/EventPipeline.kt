/*
 * Runs each queued event seed through an ordered chain of plugins on a background job runner,
 * logging the seed and whether a plugin dropped it. enqueue schedules this work and returns the
 * Job, and the isTrackingStarted check is made inside the job when it runs, not when it is queued.
 */
package co.ab180.airbridge.pipeline

import co.ab180.airbridge.event.model.EventPacket
import co.ab180.airbridge.event.model.EventSeed
import co.ab180.airbridge.event.pipeline.EventPlugin
import co.ab180.airbridge.core.domain.format.EventFormatter
import co.ab180.airbridge.worker.JobRunner
import co.ab180.airbridge.core.util.coroutine.coroutineName
import co.ab180.airbridge.core.common.log.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

internal class EventPipeline(
    private val qualifierName: String,
    private val plugins: Array<EventPlugin>,
    private val worker: JobRunner = JobRunner("tracker-event-runner")
) {

    // Passes the packet through every plugin in order; a plugin returning null drops the event.
    private suspend fun runPlugins(raw: EventSeed): EventPacket? {
        var packet = EventPacket(raw)
        for (plugin in plugins) {
            packet = plugin.process(packet) ?: return null
        }
        return packet
    }

    fun enqueue(eventSeed: EventSeed, isTrackingStarted: () -> Boolean, onFinished: () -> Unit): Job {
        return worker.launch {
            // This is checked at run time, so an event queued after tracking stops is skipped
            // without calling onFinished.
            if (!isTrackingStarted()) return@launch

            Logger.LoggerManager.getLogger(qualifierName)
                .e("EventPipeline(${coroutineName()})#enqueue : ${EventFormatter.describe(eventSeed)}")

            val packet = try {
                runPlugins(eventSeed)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.LoggerManager.getLogger(qualifierName)
                    .e("Something went wrong while building event packet", e)
                return@launch
            }

            try {
                if (packet == null) {
                    Logger.LoggerManager.getLogger(qualifierName).e("EventPipeline(${coroutineName()})#enqueue dropped : ${EventFormatter.describe(eventSeed)}")
                }
                // This runs for both kept and dropped packets.
                onFinished()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.LoggerManager.getLogger(qualifierName).e("Something went wrong while building event packet", e)
            }
        }
    }
}
