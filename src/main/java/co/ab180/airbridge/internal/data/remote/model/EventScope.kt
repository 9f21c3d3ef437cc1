package co.ab180.airbridge.internal.data.remote.model

/**
 * Who triggered an event: the app through the public API, or the SDK itself.
 */
enum class EventScope {
    USER,
    SDK,
}
