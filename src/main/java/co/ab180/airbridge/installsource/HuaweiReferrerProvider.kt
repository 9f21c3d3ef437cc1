/*
 * Obtains the Huawei install referrer from two sources in order: first the HuaweiReferrerFetcher
 * behind CachedProvider, then a query against the AppGallery content provider for this package.
 * Each path runs on the IO dispatcher, turns exceptions into null and fills a
 * HuaweiReferrerInfoDto. The second path is tried only when the first gives null. close releases
 * only the CachedProvider.
 */
package co.ab180.airbridge.installsource

import android.content.Context
import co.ab180.airbridge.core.module.data.provider.CachedProvider
import co.ab180.airbridge.referrer.info.HuaweiReferrerInfoDto
import co.ab180.airbridge.json.toUri
import co.ab180.airbridge.internal.platform.vendor.huawei.installreferrer.HuaweiReferrerFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HuaweiReferrerProvider(context: Context) : HuaweiReferrerSource {

    private val cache = CachedProvider { HuaweiReferrerFetcher(context) }
    /**
     * The application context supplies both the content resolver and the package name used as the
     * query's selection argument.
     */
    private val appContext = context.applicationContext

    // Prefers the install referrer client and falls back to the AppGallery content provider.
    override suspend fun fetch(): HuaweiReferrerInfoDto? = withContext(Dispatchers.IO) {
        queryReferrerClient() ?: queryContentProvider()
    }

    private suspend fun queryReferrerClient(): HuaweiReferrerInfoDto? = withContext(Dispatchers.IO) {
        try {
            // Integer division truncates, so 1700000000999 ms becomes 1700000000 s, and an absent
            // timestamp becomes 0. An absent referrer makes the whole result null, which sends
            // fetch on to the content provider.
            val details = cache.fetch() ?: return@withContext null
            // Timestamps arrive in milliseconds and are kept in seconds.
            HuaweiReferrerInfoDto(
                referrer = details.installReferrer ?: return@withContext null,
                referrerClickTimestampSeconds = details.referrerClickTimestampMillis?.div(1000) ?: 0,
                installBeginTimestampSeconds = details.installBeginTimestampMillis?.div(1000) ?: 0
            )
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun queryContentProvider(): HuaweiReferrerInfoDto? = withContext(Dispatchers.IO) {
        val uri = "content://com.huawei.appmarket.commondata/item/5".toUri()
        // The package name is the only selection argument; projection, selection and sort order
        // are all left null.
        val selectionArgList = arrayOf(appContext.packageName)
        try {
            // A null cursor from the resolver yields null through the safe call.
            appContext.contentResolver.query(
                uri, null, null, selectionArgList, null
            )?.use { cursor ->
                cursor.moveToFirst()
                // Columns are read by position: 0 is the referrer, 1 the click time and 2 the
                // install-begin time. The strings are parsed with toLong without any millisecond
                // division, and a non-numeric value throws, which the catch turns into null.
                HuaweiReferrerInfoDto(
                    referrer = cursor.getString(0),
                    referrerClickTimestampSeconds = cursor.getString(1)?.toLong() ?: 0,
                    installBeginTimestampSeconds = cursor.getString(2)?.toLong() ?: 0
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun close() {
        cache.close()
    }
}
