package co.ab180.airbridge.common

/**
 * Receives the error of a failed call.
 */
fun interface OnFailure {
    operator fun invoke(throwable: Throwable)
}
