package co.ab180.airbridge.throwable

/**
 * The server refused a request with an error status while the SDK was doing [action].
 */
class AirbridgeHttpResponseException(
    val statusCode: Int,
    message: String,
    action: String,
) : Exception("Failed $action: status=$statusCode message=$message")
