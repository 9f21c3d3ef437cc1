/*
 * Fetches the App Set ID from the Play services App Set client and turns its callback-based Task
 * into a suspending call. fetch waits at most TIMEOUT_MILLIS. Success yields an AppSetInfoDto,
 * while a timeout yields null, as do cancellation, failure and a synchronous throw. close has
 * nothing to release.
 */
package co.ab180.airbridge.provider

import android.content.Context
import co.ab180.airbridge.worker.CoroutineResumeUtil
import co.ab180.airbridge.dto.AppSetInfoDto
import com.google.android.gms.appset.AppSet
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal class AppSetIdProvider(private val context: Context) : AppSetInfoSource {

    companion object {
        /**
         * Ten seconds. Past this the wait is cancelled and fetch() returns null.
         */
        private const val TIMEOUT_MILLIS = 10 * 1000L
    }

    // Yields null when the App Set client fails, is cancelled or does not answer in time
    override suspend fun fetch(): AppSetInfoDto? {
        return withTimeoutOrNull(TIMEOUT_MILLIS) {
            // Every path resumes cont through resumeSafely, so the suspended caller is released
            // whichever way the client finishes: the success, cancel and failure listeners, or the
            // catch block.
            suspendCancellableCoroutine<AppSetInfoDto?> { cont ->
                try {
                    AppSet.getClient(context.applicationContext).appSetIdInfo
                        .addOnSuccessListener { appSetIdInfo ->
                            CoroutineResumeUtil.resumeSafely(
                                cont,
                                AppSetInfoDto(appSetIDScope = appSetIdInfo.scope, appSetID = appSetIdInfo.id)
                            )
                        }
                        .addOnCanceledListener {
                            CoroutineResumeUtil.resumeSafely(cont, null)
                        }
                        .addOnFailureListener {
                            CoroutineResumeUtil.resumeSafely(cont, null)
                        }
                } catch (e: Throwable) {
                    // Covers a throw from getClient or appSetIdInfo before any listener is
                    // attached, so fetch returns null instead of propagating the exception.
                    CoroutineResumeUtil.resumeSafely(cont, null)
                }
            }
        }
    }

    override fun close() {
    }

}
