/*
 * Checks that each remote model survives a round trip through its registered parser.
 * ParserRegistry.toJson writes the model, the JSON text is parsed into a JSONObject, and the
 * parser that ParserRegistry.getRule gives for the model's class reads it back. Equality uses the
 * models' own equals, so every field, nested model, list and map must return with the same value
 * and type. The fixtures include nulls, booleans, nested maps and lists so those cases are covered
 * too.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.body.EventBody
import co.ab180.airbridge.internal.data.remote.body.EventChunk
import co.ab180.airbridge.internal.data.remote.body.EventPiece
import co.ab180.airbridge.internal.data.remote.body.EventPieceHeader
import co.ab180.airbridge.internal.data.remote.model.AppInfo
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.data.remote.model.EventData
import co.ab180.airbridge.internal.data.remote.model.GalaxyStoreReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.GoalData
import co.ab180.airbridge.internal.data.remote.model.GoogleReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.InstallReferrerData
import co.ab180.airbridge.internal.data.remote.model.MetaInstallReferrerData
import co.ab180.airbridge.internal.data.remote.model.NetworkInfo
import co.ab180.airbridge.internal.data.remote.model.ScreenInfo
import co.ab180.airbridge.internal.data.remote.model.UserInfo
import co.ab180.airbridge.internal.data.remote.response.DeferredDeeplinkResult
import co.ab180.airbridge.internal.data.remote.response.EventBlockListResult
import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkInfo
import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkResult
import co.ab180.airbridge.internal.data.remote.response.TrackingLinkResult
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.json.getObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Each model written by its parser, sent through JSON text and read back must equal the original.
 */
class ModelRoundTripTest {

    /**
     * T is the static type of the argument, so the rule is looked up by that class. A class with
     * no registered rule fails the test with a NullPointerException from the !!.
     */
    private inline fun <reified T : Any> assertRoundTrip(model: T) {
        // Going through text rather than reusing the written JSONObject makes the parser read
        // values as JSON parsing yields them, not as they were put in.
        val text = ParserRegistry.toJson(model).toString()
        assertEquals(model, ParserRegistry.getRule(T::class.java)!!.parser.parse(JSONObject(text)))
    }

    private val screenInfo = ScreenInfo(1080, 1920, 3)
    /**
     * bluetooth is null, so the round trip must keep a null field distinct from false.
     */
    private val networkInfo = NetworkInfo("carrier", "450", "05", cellular = true, wifi = false, bluetooth = null)
    private val deviceInfo = DeviceInfo(
        "uuid", true, "backup", "gaid", false, null, null, "faid", true, "appSet", 1, "model", "type",
        "10.0.0.1", listOf("::1"), "maker", "Android", "15", "en_US", "UTC", "portrait", screenInfo, networkInfo,
        null, mapOf("key" to "value"), mapOf("tcf" to 1),
    )
    /**
     * The attribute map mixes an Int and a String. For equals to hold, 2 must come back as an Int,
     * not as a Long or Double.
     */
    private val userInfo = UserInfo("id", "mail", null, mapOf("a" to "b"), mapOf("n" to 2, "s" to "t"), true)
    private val installReferrerData = InstallReferrerData(
        googleReferrerDetails = GoogleReferrerDetails("ref", 1, 2, 3, 4, true, null),
        galaxyStoreReferrerDetails = GalaxyStoreReferrerDetails("galaxy", 5, 6),
    )
    private val eventData = EventData(
        sessionId = "session", sessionStartTimestamp = 1, sessionTimeoutMillis = 2, deeplink = "app://x",
        metaInstallReferrerData = MetaInstallReferrerData("meta", 10, 1), installReferrerData = installReferrerData,
        goalData = GoalData("goal", mapOf("value" to 1), null), previousEventTimestamp = 7,
    )

    @Test
    fun deviceModels() {
        assertRoundTrip(screenInfo)
        assertRoundTrip(networkInfo)
        assertRoundTrip(deviceInfo)
        assertRoundTrip(userInfo)
    }

    @Test
    fun referrerModels() {
        assertRoundTrip(installReferrerData)
        // A model built with only its error set must read back with every other field at its
        // default.
        assertRoundTrip(MetaInstallReferrerData(error = "failed"))
    }

    @Test
    fun eventModels() {
        assertRoundTrip(eventData)
        assertRoundTrip(EventBody("uuid", "1.0", "android", AppInfo("1.0", "1", "app"), deviceInfo, userInfo, eventData, 9, mapOf("i" to "j")))
        val piece = EventPiece(EventPieceHeader("signature", "123", "secret"), "{}", 3)
        assertRoundTrip(piece)
        // The second piece differs only in eventCategory, so a chunk of two distinct pieces is
        // checked in order.
        assertRoundTrip(EventChunk(listOf(piece, piece.copy(eventCategory = 4))))
    }

    @Test
    fun responseModels() {
        assertRoundTrip(DeferredDeeplinkResult(5, "app://deeplink", null))
        assertRoundTrip(TrackingLinkResult("app", "app://deeplink", "https://fallback"))
        assertRoundTrip(GeneratedTrackingLinkResult(GeneratedTrackingLinkInfo("https://short", "https://qr")))
        assertRoundTrip(EventBlockListResult(true, listOf("1", "2"), 7))
        // Covers a false flag, an empty list and a null last field in one model.
        assertRoundTrip(EventBlockListResult(false, emptyList(), null))
    }

    @Test
    fun absentListIsEmpty() {
        // Reading a key that is absent gives an empty list instead of throwing.
        assertEquals(emptyList<Any>(), JSONObject().getObject<List<Any>>("missing"))
    }
}
