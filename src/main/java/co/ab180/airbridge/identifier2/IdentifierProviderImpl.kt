/*
 * Caches GAID, OAID, FAID and App Set ID results and serves them through suspend getters. Each
 * getter checks the blocklist, then calls refreshIdentifiers. That call refetches every source at
 * most once per refresh request, under a mutex on the IO dispatcher. requestRefresh and
 * allowTrackingItem only set a flag, so the fetch waits until the next getter call. A failing
 * source gives null for its identifier only, while cancellation sets the flag again and
 * propagates.
 */
package co.ab180.airbridge.identifier2

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.dto.AppSetInfoDto
import co.ab180.airbridge.dto.IdentifierInfoDto
import co.ab180.airbridge.provider.AppSetInfoSource
import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.provider.GoogleIdentifierSource
import co.ab180.airbridge.provider.IdentifierInfoSource
import co.ab180.airbridge.provider.HuaweiIdentifierSource
import co.ab180.airbridge.core.common.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

internal class IdentifierProviderImpl(
    private val qualifierName: String,
    private val gaidSource: GoogleIdentifierSource,
    private val oaidSource: HuaweiIdentifierSource,
    private val faidSource: IdentifierInfoSource,
    private val appSetIdSource: AppSetInfoSource,
    private val isRestricted: Boolean,
    trackingBlocklist: Set<AirbridgeTrackingBlocklist>,
) : IdentifierProvider {
    /**
     * Copied so allow/block calls never change the caller's set; synchronized because fetches read
     * it on an IO thread.
     */
    private val trackingBlocklist = Collections.synchronizedSet(trackingBlocklist.toMutableSet())
    /**
     * Written only inside fetchIdentifiers under the mutex, and read by the getters once
     * refreshIdentifiers returns.
     */
    private var gaidInfo: IdentifierInfoDto? = null
    private var oaidInfo: IdentifierInfoDto? = null
    private var faidInfo: IdentifierInfoDto? = null
    private var appSetIdInfo: AppSetInfoDto? = null
    /**
     * Starts true, so the first getter call loads everything.
     */
    private val refreshRequired = AtomicBoolean(true)
    private val mutex = Mutex()

    private suspend fun refreshIdentifiers() = withContext(Dispatchers.IO) {
        mutex.withLock {
            // Only the first caller fetches. Callers queued on the mutex behind it find the flag
            // false and read the cache, so three concurrent getter calls cause one fetch.
            if (refreshRequired.getAndSet(false)) {
                try {
                    fetchIdentifiers()
                } catch (e: Throwable) {
                    // A failing source already gave null; cancellation re-arms the refresh and
                    // propagates.
                    if (e is CancellationException) {
                        // Re-arming lets the next caller retry.
                        refreshRequired.set(true)
                        throw e
                    }
                }
            }
        }
    }

    private suspend fun fetchIdentifiers() {
        // A blocked item is stored as null, so the cache holds nothing for it until an allow
        // triggers a new fetch.
        appSetIdInfo = if (isBlocked(AirbridgeTrackingBlocklist.APP_SET_ID)) null else fetchOrNull(appSetIdSource)

        // isRestricted is fixed at construction, so in restricted mode the GAID, OAID and FAID
        // fields stay null for the object's lifetime.
        if (isRestricted) {
            return
        }

        gaidInfo = if (isBlocked(AirbridgeTrackingBlocklist.GAID)) null else fetchOrNull(gaidSource)
        oaidInfo = if (isBlocked(AirbridgeTrackingBlocklist.OAID)) null else fetchOrNull(oaidSource)
        faidInfo = if (isBlocked(AirbridgeTrackingBlocklist.FAID)) null else fetchOrNull(faidSource)
    }

    /**
     * A source that fails gives null, so the sources after it are still fetched; cancellation
     * propagates.
     */
    private suspend fun <T> fetchOrNull(source: AsyncProvider<T>): T? = try {
        source.fetch()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        null
    }

    /**
     * Logs at debug level on every hit, including checks made during a refresh, so a refresh with
     * two blocked items logs two lines.
     */
    private fun isBlocked(item: AirbridgeTrackingBlocklist): Boolean {
        if (trackingBlocklist.contains(item)) {
            Logger.LoggerManager.getLogger(qualifierName).d("{${item.value}} collection has been restricted.")
            return true
        }
        return false
    }

    override suspend fun fetchGaidInfo(): IdentifierInfoDto? {
        // Checked before refreshIdentifiers, so a blocked item neither triggers a fetch nor
        // returns a value cached before it was blocked.
        if (isBlocked(AirbridgeTrackingBlocklist.GAID)) return null
        refreshIdentifiers()
        return gaidInfo?.let {
            IdentifierInfoDto(
                it.uuid ?: return null,
                it.isLimitAdTracking,
            )
        }
    }

    override suspend fun fetchOaidInfo(): IdentifierInfoDto? {
        if (isBlocked(AirbridgeTrackingBlocklist.OAID)) return null
        refreshIdentifiers()
        return oaidInfo?.let {
            IdentifierInfoDto(
                it.uuid ?: return null,
                it.isLimitAdTracking,
            )
        }
    }

    override suspend fun fetchFaidInfo(): IdentifierInfoDto? {
        if (isBlocked(AirbridgeTrackingBlocklist.FAID)) return null
        refreshIdentifiers()
        return faidInfo?.let {
            IdentifierInfoDto(
                it.uuid ?: return null,
                it.isLimitAdTracking,
            )
        }
    }

    override suspend fun fetchAppSetIdInfo(): AppSetInfoDto? {
        if (isBlocked(AirbridgeTrackingBlocklist.APP_SET_ID)) return null
        refreshIdentifiers()
        // Returned as cached, without the uuid check the other getters apply.
        return appSetIdInfo
    }

    override fun requestRefresh() {
        refreshRequired.set(true)
    }

    override fun allowTrackingItem(item: AirbridgeTrackingBlocklist) {
        // The refresh is requested only when the item was actually blocked, since its cached field
        // may be null from a blocked fetch; allowing an unblocked item keeps the cache.
        if (trackingBlocklist.remove(item)) requestRefresh()
    }

    override fun blockTrackingItem(item: AirbridgeTrackingBlocklist) {
        // No refresh is needed here, because every getter checks the blocklist before reading the
        // cache.
        trackingBlocklist.add(item)
    }

    /**
     * The cached values and the blocklist are left unchanged.
     */
    override fun close() {
        gaidSource.close()
        oaidSource.close()
        faidSource.close()
    }
}
