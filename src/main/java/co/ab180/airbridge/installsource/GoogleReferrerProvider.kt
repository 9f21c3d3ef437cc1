/*
 * Reads the Google Play install referrer through a GoogleReferrerFetcher wrapped in
 * CachedProvider, and copies the record into GoogleReferrerInfoDto on the IO dispatcher. The
 * CachedProvider is the only state, and close releases it.
 */
package co.ab180.airbridge.installsource

import android.content.Context
import co.ab180.airbridge.core.module.client.google.installreferrer.GoogleReferrerFetcher
import co.ab180.airbridge.core.module.data.provider.CachedProvider
import co.ab180.airbridge.referrer.info.GoogleReferrerInfoDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GoogleReferrerProvider(context: Context) : GoogleReferrerSource {

    private val cache = CachedProvider { GoogleReferrerFetcher(context) }

    override suspend fun fetch(): GoogleReferrerInfoDto? = withContext(Dispatchers.IO) {
        try {
            val record = cache.fetch() ?: return@withContext null
            // Only the referrer is required: a null referrer aborts with null, while the
            // timestamps, instant parameter and version are copied unchecked.
            GoogleReferrerInfoDto(
                referrer = record.referrer ?: return@withContext null,
                referrerClickTimestampSeconds = record.referrerClickTimestampSeconds,
                referrerClickTimestampServerSeconds = record.referrerClickTimestampServerSeconds,
                installBeginTimestampSeconds = record.installBeginTimestampSeconds,
                installBeginTimestampServerSeconds = record.installBeginTimestampServerSeconds,
                googlePlayInstantParam = record.googlePlayInstantParam,
                installVersion = record.installVersion
            )
        } catch (e: Exception) {
            // Any failure of the fetcher is swallowed and reported as null, the same as an absent
            // record.
            null
        }
    }

    override fun close() {
        cache.close()
    }
}
