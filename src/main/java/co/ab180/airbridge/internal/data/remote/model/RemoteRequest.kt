package co.ab180.airbridge.internal.data.remote.model

/**
 * The kinds of event the SDK sends. [category] is the event category number sent with an event
 * and matched against the server's block list; [code] names the request in the event timestamp
 * records. The numbers are this SDK's own.
 */
enum class RemoteRequest(val category: Int, val code: Int) {
    UNDEFINED(0, 0),
    ORGANIC_INSTALL(1, 101),
    DEEPLINK_INSTALL(2, 102),
    ORGANIC_OPEN(3, 103),
    DEEPLINK_OPEN(4, 104),
    DEEPLINK_REOPEN(5, 105),
    FOREGROUND_WITH_SESSION_EXPIRED(6, 106),
}
