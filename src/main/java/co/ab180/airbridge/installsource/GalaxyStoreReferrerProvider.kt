/*
 * Reads the Galaxy Store install referrer through a GalaxyStoreReferrerFetcher wrapped in
 * CachedProvider, and converts the record into GalaxyStoreReferrerInfoDto on the IO dispatcher. A
 * missing record, a missing referrer string or any exception all yield null, so callers only ever
 * see a DTO that has a referrer. close passes straight through to the CachedProvider.
 */
package co.ab180.airbridge.installsource

import android.content.Context
import co.ab180.airbridge.installreferrer.GalaxyStoreReferrerFetcher
import co.ab180.airbridge.core.module.data.provider.CachedProvider
import co.ab180.airbridge.referrer.info.GalaxyStoreReferrerInfoDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalaxyStoreReferrerProvider(context: Context) : GalaxyStoreReferrerSource {

    private val cache = CachedProvider { GalaxyStoreReferrerFetcher(context) }

    override suspend fun fetch(): GalaxyStoreReferrerInfoDto? = withContext(Dispatchers.IO) {
        try {
            val record = cache.fetch() ?: return@withContext null
            GalaxyStoreReferrerInfoDto(
                referrer = record.installReferrer ?: return@withContext null,
                referrerClickTimestampSeconds = record.referrerClickTimestamp,
                installBeginTimestampSeconds = record.installBeginTimestamp
            )
        } catch (e: Exception) {
            null
        }
    }

    override fun close() {
        cache.close()
    }
}
