package co.ab180.airbridge.core.util.coroutine

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope

/** The name of the coroutine this scope runs in, for log lines. */
internal fun CoroutineScope.coroutineName(): String =
    coroutineContext[CoroutineName]?.name ?: "unnamed"
