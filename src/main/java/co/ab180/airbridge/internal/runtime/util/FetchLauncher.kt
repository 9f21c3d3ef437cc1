package co.ab180.airbridge.internal.runtime.util

import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private val fetchScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * Runs [fetch] in a coroutine: a value goes to [onSuccess]; null or a throwable goes to
 * [onFailure]. Returns true, meaning the fetch has started.
 */
internal fun <T : Any> launchFetch(
    name: String,
    fetch: suspend () -> T?,
    onSuccess: OnSuccess<T>,
    onFailure: OnFailure?,
): Boolean {
    fetchScope.launch {
        runCatching { fetch() ?: throw IllegalStateException("$name is not available") }
            .fold({ onSuccess.invoke(it) }, { onFailure?.invoke(it) })
    }
    return true
}
