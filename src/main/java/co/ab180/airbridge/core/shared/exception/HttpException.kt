package co.ab180.airbridge.core.shared.exception

/**
 * The server answered with a status outside 2xx; [message] is the body of its answer.
 */
internal class HttpException(val statusCode: Int, message: String?) : Exception(message)
