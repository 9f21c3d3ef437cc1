package co.ab180.airbridge.common

/**
 * Receives the result of a successful call.
 */
fun interface OnSuccess<T> {
    operator fun invoke(result: T)
}
