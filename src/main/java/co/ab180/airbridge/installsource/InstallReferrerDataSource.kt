/*
 * Reads the install referrer on the IO dispatcher and turns it into a OneStoreReferrerInfoDto. The
 * result is null when the client returns details of another type, when the installer id or
 * referrer is missing, or when any exception is thrown.
 */
package co.ab180.airbridge.installsource

import android.content.Context
import co.ab180.airbridge.referrer.client.InstallReferrerDetails
import co.ab180.airbridge.referrer.client.ReferrerClient
import co.ab180.airbridge.referrer.info.OneStoreReferrerInfoDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Deprecated("no longer supported")
internal class InstallReferrerDataSource(context: Context) : ReferrerDataSource {

    /**
     * Built from the context at construction; both fetch and close() close this same client.
     */
    private val client = ReferrerClient(context)

    override suspend fun fetch(): OneStoreReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                // The client is closed once the referrer has been read, also on failure
                val referrerDetails = client.use { it.fetchReferrer() }
                return@withContext when(referrerDetails) {
                    is InstallReferrerDetails -> {
                        OneStoreReferrerInfoDto(
                            pid = referrerDetails.installerId ?: return@withContext null,
                            referrer = referrerDetails.referrer ?: return@withContext null,
                            referrerDetails.clickTimestamp,
                            referrerDetails.installTimestamp
                        )
                    }
                    else -> null
                }
            } catch (e: Exception) {
                // Exceptions from reading or closing the client are reported as null rather than
                // rethrown.
                return@withContext null
            }
        }
    }

    override fun close() {
        client.close()
    }

}
