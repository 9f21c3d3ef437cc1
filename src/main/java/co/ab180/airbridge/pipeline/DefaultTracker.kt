/*
 * Turns lifecycle events from LifecycleIntegration into install, open, reopen and session-expired
 * seeds. Those seeds and the events tracked through trackEvent go through a serial EventPipeline.
 * Each stored event sends a signal on a conflated channel, and the loop started by startTracking
 * drains that channel by calling facade.transmitEvents until it returns null or tracking stops.
 * The tracking flag makes start and stop repeat-safe. The lifecycle runner is registered only on
 * the first start and unregistered in close.
 */
package co.ab180.airbridge.pipeline

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.attribution.AttributionFetcher
import co.ab180.airbridge.attribution.AttributionStore
import co.ab180.airbridge.attribution.SessionRepository
import co.ab180.airbridge.attribution.UserRepository
import co.ab180.airbridge.common.Event
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.core.data.model.result.ResultCodes
import co.ab180.airbridge.core.model.attribution.AttributionData
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.event.model.EventSeed
import co.ab180.airbridge.event.pipeline.createProcessors
import co.ab180.airbridge.internal.data.remote.model.EventScope
import co.ab180.airbridge.internal.data.remote.model.GoalData
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest
import co.ab180.airbridge.lifecycle.deeplink.LifecycleIntegration
import co.ab180.airbridge.lifecycle.model.LifecycleContext
import co.ab180.airbridge.lifecycle.model.LifecycleEventType
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.worker.JobRunner
import co.ab180.airbridge.worker.SerialWorker
import co.ab180.airbridge.worker.SingleJobWorker
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay

/**
 * Turns app lifecycle events into install, open and session events, runs every event through the
 * [EventPipeline] in order, and sends stored events while tracking runs, retrying failed sends with
 * [RetryBackoff].
 */
internal class DefaultTracker(private val qualifierName: String) : Tracker {

    private val option by ServiceLocator.inject(AirbridgeOption::class.java, qualifier(qualifierName))
    private val facade by ServiceLocator.inject(AirbridgeFacade::class.java, qualifier(qualifierName))
    private val sessionRepository by ServiceLocator.inject(SessionRepository::class.java, qualifier(qualifierName))
    private val attributionFetcher by ServiceLocator.inject(AttributionFetcher::class.java, qualifier(qualifierName))
    private val attributionStore by ServiceLocator.inject(AttributionStore::class.java, qualifier(qualifierName))
    private val userRepository by ServiceLocator.inject(UserRepository::class.java, qualifier(qualifierName))
    private val cache by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifierName))

    private val tracking = AtomicBoolean(false)
    /**
     * This flag stays true after stopTracking, so a restart does not register the runner again.
     * close reads it to decide whether to unregister.
     */
    private val runnerStarted = AtomicBoolean(false)
    /**
     * Only the first complete or completeExceptionally call takes effect; later calls leave the
     * first result in place.
     */
    private val ready = CompletableDeferred<AttributionData>()

    private val pipelineWorker = SerialWorker("tracker-event-runner")
    /**
     * The pipeline is built lazily, so the facade is first resolved when the first seed is
     * enqueued.
     */
    private val pipeline by lazy { EventPipeline(qualifierName, createProcessors(facade), pipelineWorker) }
    private val blockListHandler = EventBlockListHandler(qualifierName)
    /**
     * The token is sent as an UNDEFINED request. The pending flag is cleared only after the seed
     * is stored, and the tracking state is read when the registrar calls back.
     */
    private val pushTokenRegistrar = PushTokenRegistrar(qualifierName) { token ->
        enqueue(EventSeed(RemoteRequest.UNDEFINED, pushToken = token)) { cache.setPushTokenPending(false) }
    }
    private val transmitWorker = SingleJobWorker("tracker-transmit-runner")
    /**
     * Because the channel is conflated, many signals sent during one send collapse into one. Five
     * events stored during a send cause one further pass, not five.
     */
    private val transmitRequests = Channel<Unit>(Channel.CONFLATED)
    private val attributionWorker = JobRunner("tracker-attribution-runner")

    override fun isTracking(): Boolean = tracking.get()

    override fun getReadyDeferred(): CompletableDeferred<AttributionData> = ready

    override fun startTracking() {
        // getAndSet returns the earlier value, so a second start while tracking does nothing.
        if (tracking.getAndSet(true)) return
        Logger.LoggerManager.getLogger(qualifierName).info("Tracking is started")

        blockListHandler.start()
        pushTokenRegistrar.enable()
        // The loop ends only when close closes the channel. While tracking is stopped, each signal
        // makes transmitStoredEvents return at once.
        transmitWorker.launch {
            for (request in transmitRequests) {
                transmitStoredEvents()
            }
        }
        // This first signal sends events stored before the start without waiting for a new event.
        transmitRequests.trySend(Unit)
        if (runnerStarted.compareAndSet(false, true)) {
            LifecycleIntegration.registerRunner(qualifierName, option.lifecycleIntegration)
            LifecycleIntegration.startRunner(qualifierName, ::onLifecycleEvent)
        }
    }

    override fun stopTracking() {
        // Stopping when tracking is already stopped does nothing.
        if (!tracking.getAndSet(false)) return
        Logger.LoggerManager.getLogger(qualifierName).info("Tracking is stopped")

        blockListHandler.stop()
        // A send already under way finishes, so the events the server took are not kept and sent
        // again; the send loop sends nothing more while tracking is stopped.
    }

    override fun setIdentifier(identifier: String) {
        userRepository.setUserID(identifier)
        facade.setUserIdUpdatedTimestamp(System.currentTimeMillis())
    }

    override fun registerPushToken(pushToken: String) {
        pushTokenRegistrar.setPushToken(pushToken)
    }

    override fun trackEvent(request: RemoteRequest, scope: EventScope, event: Event?, attributes: Map<String, Any?>?) {
        // Null attribute values are dropped, so {"a": 1, "b": null} becomes {"a": 1}. A null event
        // gives no goalData.
        val seed = EventSeed(
            eventType = request,
            triggerType = scope,
            goalData = event?.let { GoalData(it.category, it.semanticAttributes, it.customAttributes) },
            sdkAttributes = attributes?.mapNotNull { (key, value) -> value?.let { key to it } }?.toMap(),
        )
        // The state is read on the caller's thread before the post, so a stop that follows this
        // call does not change how this event is stored.
        val tracking = isTracking()
        // An install or open of a lifecycle event dispatched before this call is enqueued first.
        LifecycleIntegration.post(qualifierName) { enqueue(seed, tracking) }
    }

    /**
     * This does not check the tracking flag. Setting the flag to false first makes the send loop
     * exit at its next check while the workers and the channel are closed.
     */
    override fun close() {
        tracking.set(false)
        blockListHandler.close()
        pipelineWorker.close()
        transmitWorker.close()
        attributionWorker.close()
        transmitRequests.close()
        if (runnerStarted.get()) {
            LifecycleIntegration.unregisterRunner(qualifierName)
        }
    }

    /** Whether tracking runs counts when the event is tracked, not when the worker reaches it. */
    private fun enqueue(seed: EventSeed, tracking: Boolean = isTracking(), onStored: () -> Unit = {}) {
        // onStored runs before the signal, so the push-token pending flag is cleared before the
        // send pass can start.
        pipeline.enqueue(seed, { tracking }) {
            onStored()
            transmitRequests.trySend(Unit)
        }
    }

    /**
     * Lifecycle seeds carry the event's own time, deeplink and referrer. chkInstallReferrer is set
     * only for installs, and the tracking state is read when the seed is enqueued.
     */
    private fun enqueue(request: RemoteRequest, context: LifecycleContext, isInstall: Boolean = false) {
        enqueue(
            EventSeed(
                eventType = request,
                createdTimeMillis = context.timeInMillis,
                deeplink = context.dataString,
                referrer = context.referrer,
                chkInstallReferrer = isInstall,
            )
        )
    }

    private suspend fun onLifecycleEvent(context: LifecycleContext) {
        // The background time is recorded even while tracking is stopped, so a later timeout check
        // has it.
        if (context.type == LifecycleEventType.BACKGROUNDED) {
            sessionRepository.updateBackgroundedTimestamp(context.timeInMillis)
            return
        }
        // STOPPED events, and every event while tracking is stopped, produce no seed.
        if (!isTracking()) return

        when (context.type) {
            LifecycleEventType.LAUNCHED -> onLaunched(context)
            LifecycleEventType.FOREGROUNDED -> onForegrounded(context)
            else -> Unit
        }
    }

    /**
     * The first launch is an install, later ones are opens. Then the deferred deeplink completes
     * the ready deferred and the attribution reaches the option's listener.
     */
    private fun onLaunched(context: LifecycleContext) {
        // This is read before any seed of this launch is enqueued or any flag is changed.
        val sessionExpired = sessionRepository.isSessionTimedOut(context.timeInMillis)
        val hasDeeplink = context.dataString != null
        // The flag is cleared right after the install is enqueued, so the next launch counts as an
        // open. For example, a launch whose dataString is present on the first open gives
        // DEEPLINK_INSTALL.
        if (sessionRepository.firstOpen()) {
            enqueue(if (hasDeeplink) RemoteRequest.DEEPLINK_INSTALL else RemoteRequest.ORGANIC_INSTALL, context, isInstall = true)
            sessionRepository.firstOpen(false)
            cache.setAttributionPending(true)
        } else if (!facade.isOpenBlocked) {
            // A blocked open enqueues nothing, but the attribution step below still runs.
            enqueue(if (hasDeeplink) RemoteRequest.DEEPLINK_OPEN else RemoteRequest.ORGANIC_OPEN, context)
        }
        if (sessionExpired) {
            blockListHandler.onNewSession()
        }

        // A null stored result completes ready with an UNAVAILABLE result code, and an exception
        // fails it. The fetch runs after that either way, and the listener is optional.
        attributionWorker.launch {
            runCatching { attributionStore.loadAttributionData() }
                .onSuccess { ready.complete(it ?: AttributionData(resultCode = ResultCodes.UNAVAILABLE)) }
                .onFailure { ready.completeExceptionally(it) }
            attributionFetcher.fetchAttribution { attribution ->
                option.onAttributionResultReceiveListener?.invoke(attribution)
            }
        }
    }

    /**
     * A deeplink into the running app is a reopen; a return after the session timeout starts a new
     * session.
     */
    private fun onForegrounded(context: LifecycleContext) {
        val sessionExpired = sessionRepository.isSessionTimedOut(context.timeInMillis)
        // A deeplink wins: a deeplink after a timeout gives only DEEPLINK_REOPEN, but the new
        // session is still reported. No deeplink and no timeout gives no seed.
        if (context.dataString != null) {
            enqueue(RemoteRequest.DEEPLINK_REOPEN, context)
        } else if (sessionExpired) {
            enqueue(RemoteRequest.FOREGROUND_WITH_SESSION_EXPIRED, context)
        }
        if (sessionExpired) {
            blockListHandler.onNewSession()
        }
    }

    private suspend fun transmitStoredEvents() {
        // Each pass starts with a fresh backoff.
        val backoff = RetryBackoff()
        while (isTracking()) {
            val startedAt = System.currentTimeMillis()
            try {
                // A null result ends the pass; any other result sends again right away and resets
                // the backoff.
                facade.transmitEvents(::onResponseHeaders) ?: return
                backoff.reset()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // The wait uses the value from before adjust. adjust then takes the failed
                // attempt's duration into account for the next retry.
                val delaySeconds = backoff.current()
                backoff.adjust(System.currentTimeMillis() - startedAt)
                Logger.LoggerManager.getLogger(qualifierName).warn("Sending events failed, retry in ${delaySeconds}s", e)
                delay(delaySeconds * 1_000L)
            }
        }
    }

    /**
     * The server names in a header when its event block list last changed; a time other than the
     * stored one fetches the list again.
     */
    private fun onResponseHeaders(headers: Map<String, List<String>>) {
        // The header name is matched without regard to case, and only its first value is used. A
        // missing or non-numeric value does nothing.
        val updated = headers.entries.firstOrNull { it.key.equals(BLOCK_LIST_UPDATED_HEADER, ignoreCase = true) }
            ?.value?.firstOrNull()?.toLongOrNull() ?: return
        // Any difference triggers a refetch, newer or older: a header value of 120 against a
        // stored 100 refetches, and so would 80.
        if (updated != cache.eventBlockUpdatedTimestamp) {
            blockListHandler.onResponseHeaderOutdated()
        }
    }

    private companion object {
        const val BLOCK_LIST_UPDATED_HEADER = "X-Event-Block-List-Updated"
    }
}
