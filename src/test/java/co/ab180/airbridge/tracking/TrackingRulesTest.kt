/*
 * Robolectric tests of the tracking rules, run against the local AirbridgeServer. The server is
 * built and started with each test instance, and tearDown resets the SDK's process state, so each
 * test starts from a fresh SDK and an empty server. The tests cover four things: an event stored
 * while uploads fail is still sent first after a restart, the session timeout boundary,
 * SerialWorker job completion, and how block list changes are fetched and applied.
 */
package co.ab180.airbridge.tracking

import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.SdkTestSupport
import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.attribution.SessionRepository
import co.ab180.airbridge.awaitGoal
import co.ab180.airbridge.stubs.server.AirbridgeServer
import co.ab180.airbridge.waitUntil
import co.ab180.airbridge.worker.SerialWorker
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules event tracking rests on. */
@RunWith(RobolectricTestRunner::class)
class TrackingRulesTest {
    private val server = AirbridgeServer()
    private val url = server.start()

    @After
    fun tearDown() {
        SdkTestSupport.resetProcess()
        server.close()
    }

    @Test
    fun installStoredUnsentStaysTheFirstOpenAndIsDeliveredAfterRestart() {
        // Nothing answers at UNREACHABLE, so the upload fails and the event stays in device
        // storage.
        val first = SdkTestSupport.initialize(server, UNREACHABLE)
        SdkTestSupport.launch().pause().stop().destroy()
        // Exactly one event must be stored before the simulated restart.
        waitUntil { first.storedEvents() == 1L }

        // Resetting and initializing again acts as a process restart, now with a reachable server.
        SdkTestSupport.resetProcess()
        SdkTestSupport.initialize(server, url)
        SdkTestSupport.launch(Intent(Intent.ACTION_VIEW, Uri.parse("testapp://later")))
        server.awaitCategory(4)
        // The stored category 1 event arrives ahead of the category 4 event from the deep-link
        // launch.
        assertEquals(listOf(1, 4), server.eventCategories())
    }

    @Test
    fun sessionTimesOutFromTheTimeoutOn() {
        val sdk = SdkTestSupport.initialize(server, url) { isAutoStartTrackingEnabled = false; sessionTimeoutMillis = 1_000L }
        val sessions = sdk.bean<SessionRepository>()
        sessions.updateBackgroundedTimestamp(1_000_000L)
        // Backgrounded at 1_000_000 with a 1_000 ms timeout: 999 ms later the session is still
        // live, and at exactly 1_000 ms it has timed out, so the boundary counts as timed out.
        assertFalse(sessions.isSessionTimedOut(1_000_999L))
        assertTrue(sessions.isSessionTimedOut(1_001_000L))
    }

    @Test
    fun serialWorkerJobCompletesOnceItsBlockRan() = runBlocking {
        val worker = SerialWorker("test")
        // withTimeout turns a job that never completes into a failure instead of a hang.
        withTimeout(5_000L) { worker.launch {}.join() }
        worker.close()
    }

    @Test
    fun blockListChangesAreFetchedAndBlockAllOrNamedCategories() {
        server.setEventBlockList(false)
        val sdk = SdkTestSupport.initialize(server, url) { sessionTimeoutMillis = 1_000L }
        val activity = SdkTestSupport.launch()
        server.awaitCategory(1)
        // The first list must be stored before it changes, or the change could be missed.
        sdk.awaitBlockList()
        server.setEventBlockList(true)
        // This event is still delivered, as the goals check below shows.
        sdk.trackEvent("announces-change")
        waitUntil { sdk.bean<AirbridgeFacade>().isAllBlocked }
        sdk.trackEvent("dropped")

        // A new session fetches the list again; its session event (6) falls under either list.
        server.setEventBlockList(false, "6")
        activity.pause().stop()
        // 1_200 ms is longer than the 1_000 ms session timeout, so resuming starts a new session.
        Thread.sleep(1_200L)
        activity.restart().resume()
        waitUntil { !sdk.bean<AirbridgeFacade>().isAllBlocked }
        sdk.trackEvent("marker")
        server.awaitGoal("marker")
        // One category 1 event and the two delivered goals; "dropped" and the category 6 session
        // event never reach the server.
        assertEquals(listOf(1, 0, 0), server.eventCategories())
        assertEquals(listOf("announces-change", "marker"), server.goals())
    }
}
