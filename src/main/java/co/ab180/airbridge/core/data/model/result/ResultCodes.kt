package co.ab180.airbridge.core.data.model.result

/**
 * How an attribution request ended: with a result, or with none because nothing could give one.
 */
enum class ResultCodes {
    SUCCESS,
    UNAVAILABLE,
}
