package co.ab180.airbridge.throwable

/**
 * The server refused a request with a client error (4xx) while the SDK was doing [action].
 */
class AirbridgeHttpResponseException(
    val statusCode: Int,
    message: String,
    val action: String,
) : Exception("Failed $action: status=$statusCode message=$message")
