package co.ab180.airbridge.core.data.api

/**
 * A server answer: status code, response headers and body text.
 */
internal class HttpResponse(
    val statusCode: Int,
    val headers: Map<String, List<String>>,
    val body: String,
)
