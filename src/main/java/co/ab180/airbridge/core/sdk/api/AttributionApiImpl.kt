/*
 * Each public method builds a JSON body or query, calls request and parses the response text.
 * request runs the blocking HttpURLConnection work on the TaskExecutor. parse turns text into the
 * expected type through the ParserRegistry rule for that type. A status outside 2xx throws
 * HttpException with the response text, a missing base URL throws IOException, and a missing
 * parser throws IllegalAccessException.
 */
package co.ab180.airbridge.core.sdk.api

import android.net.Uri
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.core.data.api.AttributionApi
import co.ab180.airbridge.core.data.api.HttpResponse
import co.ab180.airbridge.core.shared.exception.HttpException
import co.ab180.airbridge.core.util.executor.TaskExecutor
import co.ab180.airbridge.internal.data.remote.body.EventChunk
import co.ab180.airbridge.internal.data.remote.model.DeferredDeeplinkPriority
import co.ab180.airbridge.internal.data.remote.model.DeviceInfo
import co.ab180.airbridge.internal.data.remote.response.DeferredDeeplinkResult
import co.ab180.airbridge.internal.data.remote.response.EventBlockListResult
import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkInfo
import co.ab180.airbridge.internal.data.remote.response.GeneratedTrackingLinkResult
import co.ab180.airbridge.internal.data.remote.response.TrackingLinkResult
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.json.toHttpURLConnection
import co.ab180.airbridge.json.toJSONObject
import org.json.JSONObject
import java.io.IOException
import java.net.URL

/**
 * The server client over HttpURLConnection. Requests go to <base>/apps/<appName>/..., where the
 * base is [serverDomain] (a bare domain gets https://), carry the token as a bearer token and the
 * environment in the X-Environment header, and send and receive JSON.
 */
internal class AttributionApiImpl(
    private val qualifierName: String,
    private val appName: String,
    private val token: String,
    private val environment: ApiEnvironment,
    serverDomain: String?,
    private val executor: TaskExecutor,
) : AttributionApi {

    private val baseUrl: String? = serverDomain?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }?.let {
        if (it.contains("://")) it else "https://$it"
    }

    override suspend fun requestAttribution(
        deviceId: String?,
        attributionToken: String?,
        timeout: Int
    ): Map<String, String> {
        // With org.json, put with a null value leaves the key out, so a null deviceId or
        // attributionToken is not sent.
        val body = JSONObject()
            .put("deviceId", deviceId)
            .put("attributionToken", attributionToken)
            .put("timeout", timeout)
        // The caller's timeout is sent to the server and also used as the connect and read
        // timeout.
        val json = JSONObject(request("POST", "/attribution", body, timeout).body)
        // JSON nulls are dropped and every other value is stringified. For example,
        // {"a":1,"b":null,"c":"x"} gives {a="1", c="x"}.
        return json.keys().asSequence()
            .filter { !json.isNull(it) }
            .associateWith { json.get(it).toString() }
    }

    override suspend fun getAppLink(url: String): TrackingLinkResult =
        parse(request("GET", "/app-link?url=${Uri.encode(url)}").body)

    override suspend fun getDeferredAppLink(adId: String?, deviceInfo: DeviceInfo): DeferredDeeplinkResult {
        val body = JSONObject()
            .put("adId", adId)
            .put("device", ParserRegistry.toJson(deviceInfo))
        return parse(request("POST", "/deferred-app-link", body).body)
    }

    override suspend fun sendDeferredDeeplinkPriority(body: DeferredDeeplinkPriority): String? =
        JSONObject(request("POST", "/multi-app-events", ParserRegistry.toJson(body)).body)
            .optNullableString("appName")

    /**
     * A blank 2xx body means there is no result and gives null instead of a parse error.
     */
    override suspend fun createClickTouchPoint(hash: String): TrackingLinkResult? =
        request("POST", "/placements/${Uri.encode(hash)}/click", JSONObject()).body
            .takeIf { it.isNotBlank() }
            ?.let { parse<TrackingLinkResult>(it) }

    /**
     * Same as createClickTouchPoint, but the touch-point type goes in the body.
     */
    override suspend fun createTouchPoint(hash: String, type: String): TrackingLinkResult? =
        request("POST", "/placements/${Uri.encode(hash)}/touch-points", JSONObject().put("type", type)).body
            .takeIf { it.isNotBlank() }
            ?.let { parse<TrackingLinkResult>(it) }

    /**
     * Only the data part of the parsed result is returned.
     */
    override suspend fun createTrackingLink(hash: String, params: Map<String, Any?>): GeneratedTrackingLinkInfo =
        parse<GeneratedTrackingLinkResult>(
            request("POST", "/placements/${Uri.encode(hash)}/tracking-links", params.toJSONObject()).body
        ).data

    override suspend fun fetchEventBlockList(): EventBlockListResult =
        parse(request("GET", "/event-block-list").body)

    override suspend fun uploadEvents(chunk: EventChunk): HttpResponse =
        request("POST", "/events", ParserRegistry.toJson(chunk))

    /**
     * A missing rule or parser, or a parser that returns null, throws IllegalAccessException. A
     * body that is not a JSON object throws from the JSONObject constructor.
     */
    private inline fun <reified T> parse(body: String): T =
        ParserRegistry.getRule(T::class.java)?.parser?.parse(JSONObject(body)) ?: throw IllegalAccessException()

    private suspend fun request(
        method: String,
        path: String,
        body: JSONObject? = null,
        timeoutMillis: Int = DEFAULT_TIMEOUT_MILLIS,
    ): HttpResponse = executor.execute {
        // Only the app name is encoded here. Callers encode the pieces of path themselves.
        val url = "${baseUrl ?: throw IOException("No server domain is set")}/apps/${Uri.encode(appName)}$path"
        val connection = URL(url).openConnection().toHttpURLConnection()
        try {
            connection.requestMethod = method
            // Connect and read each get the full timeout, so a request can take about twice the
            // value.
            connection.connectTimeout = timeoutMillis
            connection.readTimeout = timeoutMillis
            connection.setRequestProperty("Authorization", "Bearer $token")
            connection.setRequestProperty("X-Environment", environment.value)
            connection.setRequestProperty("Accept", "application/json")
            if (body != null) {
                // doOutput is set before the stream is opened. The body is written as UTF-8 bytes.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toString().encodeToByteArray()) }
            }
            // Reading responseCode completes the request. Status codes of 400 and above are read
            // from errorStream, which may be null and then gives an empty text.
            val statusCode = connection.responseCode
            val text = (if (statusCode >= 400) connection.errorStream else connection.inputStream)
                ?.use { it.readBytes().decodeToString() }
                .orEmpty()
            Logger.LoggerManager.getLogger(qualifierName).d("$method $path: status={$statusCode}")
            // Only 2xx passes. For example, a 304 or a 404 both throw HttpException carrying the
            // body text.
            if (statusCode !in 200..299) {
                throw HttpException(statusCode, text)
            }
            HttpResponse(
                statusCode,
                connection.headerFields.mapNotNull { (name, values) -> name?.let { it to values } }.toMap(),
                text,
            )
        } finally {
            // Disconnects on success and on every exception.
            connection.disconnect()
        }
    }

    private companion object {
        /**
         * Used when a call passes no timeout: 30 000 ms.
         */
        const val DEFAULT_TIMEOUT_MILLIS = 30_000
    }
}
