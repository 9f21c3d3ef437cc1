/*
 * Sends activity lifecycle events to named runners, and each runner passes them to its handler
 * through a rendezvous channel. dispatchEvent builds one LifecycleContext per runner and then
 * marks the activity's intent as handled by that runner. Because of that mark, a later event from
 * the same intent arrives at that runner with no data string. Each emit locks a mutex before
 * sending, and the receiver unlocks it only after the handler returns. This lets post wait until
 * any event already sent has been fully handled.
 */
package co.ab180.airbridge.lifecycle.deeplink

import android.app.Activity
import android.content.Intent
import co.ab180.airbridge.AirbridgeLifecycleIntegration
import co.ab180.airbridge.lifecycle.intent.DeepLinkIntents
import co.ab180.airbridge.lifecycle.model.LifecycleContext
import co.ab180.airbridge.lifecycle.model.LifecycleEventType
import co.ab180.airbridge.units.DeepLinkFilter
import co.ab180.airbridge.worker.SerialWorker
import co.ab180.airbridge.worker.SingleJobWorker
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

internal object LifecycleIntegration {

    /**
     * Keyed by runner name, so each name has at most one runner.
     */
    private val runners: ConcurrentHashMap<String, LifecycleRunner> = ConcurrentHashMap()

    fun registerRunner(name: String) {
        // An existing runner is kept as is, together with its channel, workers and integration.
        if (runners.containsKey(name)) {
            return
        }
        runners[name] = LifecycleRunner(name)
    }

    fun registerRunner(name: String, integration: AirbridgeLifecycleIntegration?) {
        if (runners.containsKey(name)) {
            // Swaps the integration on a runner that already exists; passing null removes it.
            runners[name]?.integration = integration
            return
        }
        runners[name] = LifecycleRunner(name, integration)
    }

    /**
     * Starts a new runner with the given name and handler
     * @param name unique name of the runner
     * @param handler handler for the lifecycle event
     */
    fun startRunner(name: String, handler: suspend (LifecycleContext) -> Unit) {
        // Creates a runner without an integration only when the name is new, so an integration
        // registered earlier is kept.
        registerRunner(name)
        runners[name]?.startReceiving(handler)
    }

    /**
     * Runs [block] once the named runner has handled every event dispatched before this call, or at
     * once when no runner has that name.
     */
    fun post(name: String, block: () -> Unit) {
        // If no runner has this name, the block runs at once on the calling thread.
        runners[name]?.post(block) ?: block()
    }

    fun unregisterRunner(name: String) {
        runners[name]?.stop()
        runners.remove(name)
    }

    fun dispatchEvent(type: LifecycleEventType, activity: Activity) {
        runners.values.forEach {
            // The event is built per runner because the handled check and the integration are per
            // runner. The intent is marked only after the event is built. For example, if LAUNCHED
            // and then FOREGROUNDED arrive with the same intent, the data string is delivered only
            // with LAUNCHED.
            it.emit(buildLifecycleEvent(it.runnerName, it.integration, type, activity))
            activity.intent?.let { intent ->
                DeepLinkIntents.markHandled(intent, it.runnerName)
            }
        }
    }

    fun stopAllRunners() {
        runners.values.forEach { it.close() }
        runners.clear()
    }

    private fun buildLifecycleEvent(
        runnerName: String,
        integration: AirbridgeLifecycleIntegration?,
        type: LifecycleEventType,
        activity: Activity
    ): LifecycleContext {
        val action: String? = activity.intent?.action
        var dataString: String? = activity.intent?.dataString
        // The data string is dropped when this runner already handled the intent, when it is null,
        // or when DeepLinkFilter rejects it.
        if ((activity.intent?.let {
                DeepLinkIntents.isHandledBy(
                    it,
                    runnerName
                )
            }) == true ||
            dataString == null || !DeepLinkFilter.shouldHandleDeepLink(
                activity,
                dataString
            )
        ) {
            dataString = null
        }
        // Only the authority of the referrer URI is kept, for example the host part.
        val referrer: String? = activity.intent?.let { DeepLinkIntents.getReferrerUri(it)?.authority }
        val timeInMillis: Long = System.currentTimeMillis()
        val event = LifecycleContext(type, action, dataString, referrer, timeInMillis)
        return when (event.type) {
            // Only launch and foreground events may take a deep link from the integration.
            LifecycleEventType.LAUNCHED, LifecycleEventType.FOREGROUNDED ->
                resolveDeepLinkEvent(
                    integration,
                    activity,
                    event
                )

            else -> event

        }
    }

    private fun resolveDeepLinkEvent(
        integration: AirbridgeLifecycleIntegration?,
        activity: Activity,
        event: LifecycleContext
    ): LifecycleContext {
        val integrationDataString: String? = integration?.getDataString(activity)
        // A non-empty integration string replaces the action with ACTION_VIEW even when the filter
        // rejects it; in that case the data string becomes null. This string is not checked
        // against the handled mark.
        return if (integrationDataString?.isNotEmpty() == true) {
            LifecycleContext(
                event.type,
                Intent.ACTION_VIEW,
                if (DeepLinkFilter.shouldHandleDeepLink(
                        activity,
                        integrationDataString
                    )
                ) {
                    integrationDataString
                } else {
                    null
                },
                event.referrer,
                event.timeInMillis
            )
        } else {
            event
        }
    }

    private class LifecycleRunner(
        val runnerName: String,
        var integration: AirbridgeLifecycleIntegration? = null
    ) {

        /**
         * Created without a buffer, so each send suspends until the receiver takes the event.
         */
        private val eventChannel = Channel<LifecycleContext>()
        private val receiver: SingleJobWorker = SingleJobWorker("lifecycle-runner-receiver-$runnerName")
        private val emitter: SerialWorker = SerialWorker("lifecycle-runner-emitter-$runnerName")

        /** Locked from an event's send until its handler returns. */
        private val handling = Mutex()

        fun startReceiving(handler: suspend (LifecycleContext) -> Unit) {
            receiver.launch {
                for (event in eventChannel) {
                    handler(event)
                    // Releases the lock taken in emit, so the next emit or post can go ahead.
                    handling.unlock()
                }
            }
        }

        fun emit(event: LifecycleContext) {
            emitter.launch {
                // Held from before the send until the handler returns, so the next emit waits for
                // this event to finish.
                handling.lock()
                eventChannel.send(event)
            }
        }

        /**
         * Runs the block only while the mutex is free, meaning no event is between its send and
         * the return of its handler.
         */
        fun post(block: () -> Unit) = emitter.launch { handling.withLock { block() } }

        fun stop() {
            receiver.close()
            emitter.close()
            // Closing the channel also ends the receiver's for loop.
            eventChannel.close()
        }

        fun close() {
            // Same as stop(); stopAllRunners uses this name.
            stop()
        }

    }

}
