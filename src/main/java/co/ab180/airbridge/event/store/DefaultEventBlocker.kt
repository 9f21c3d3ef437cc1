/*
 * Decides whether an event seed is dropped. It uses a block-all flag and a retry count held in
 * AttributionCache, and a category block list held in EventStorage. updateBlockList fetches the
 * list on the dispatcher, stores it along with its timestamp, and records the current session id.
 * isBlockListMissing and isSessionChanged compare those stored values.
 */
package co.ab180.airbridge.event.store

import co.ab180.airbridge.core.data.api.AttributionApi
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.event.model.EventSeed
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.internal.data.remote.model.RemoteRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DefaultEventBlocker(
    private val qualifierName: String,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : EventBlocker {

    private val api by ServiceLocator.inject(AttributionApi::class.java, qualifier(qualifierName))
    private val blockListStorage by ServiceLocator.inject(EventStorage::class.java, qualifier(qualifierName))
    private val cache by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifierName))

    /**
     * Reads and writes the cache's retry count directly, so the value is shared with any other
     * user of that cache.
     */
    override var count: Long
        get() = cache.eventBlockListRetryCount
        set(value) {
            cache.eventBlockListRetryCount = value
        }

    override val isAllBlocked: Boolean get() = cache.isEventBlockAll

    /**
     * Counts as blocked when either the organic-open or the deeplink-open category is listed.
     */
    override val isOpenBlocked: Boolean
        get() = blockListStorage.isCategoryBlocked(RemoteRequest.ORGANIC_OPEN.category.toString())
            || blockListStorage.isCategoryBlocked(RemoteRequest.DEEPLINK_OPEN.category.toString())

    override fun isBlocked(eventSeed: EventSeed): Boolean {
        if (cache.isEventBlockAll) {
            Logger.LoggerManager.getLogger(qualifierName).d("All event packets are ignored")
            return true
        }

        // The goal category, if any, is appended to the event category
        var category = eventSeed.eventType.category.toString()
        val goal = eventSeed.goalData?.category
        if (goal.isNullOrEmpty().not()) {
            // A category C with goal G becomes "C$$G"; the escaped dollar signs are literal. A
            // null or empty goal keeps the bare category.
            category = "${category}\$\$$goal"
        }

        // Only the composed key is looked up, so a goal event is not also checked against its bare
        // category.
        if (blockListStorage.isCategoryBlocked(category)) {
            Logger.LoggerManager.getLogger(qualifierName).d("Event packet is ignored by block categories={$category}")
            return true
        }

        return false
    }

    override suspend fun updateBlockList() {
        withContext(dispatcher) {
            // If the fetch throws, the exception reaches the caller and none of the stored values
            // below change.
            val blockList = api.fetchEventBlockList()
            blockListStorage.setEventBlockList(blockList.eventBlockCategories)
            cache.isEventBlockAll = blockList.eventBlockAll
            cache.eventBlockUpdatedTimestamp = blockList.eventBlockUpdatedTimestamp
            // Records the session the list was fetched in, so isSessionChanged stays false until
            // the cache's session id changes.
            cache.eventBlockSessionId = cache.sessionId

            Logger.LoggerManager.getLogger(qualifierName).d("Event block list updated: count={${blockList.eventBlockCategories.size}} all={${blockList.eventBlockAll}}")
        }
    }

    /**
     * Stays true until an update has stored a non-null timestamp.
     */
    override fun isBlockListMissing(): Boolean = cache.eventBlockUpdatedTimestamp == null

    override fun isSessionChanged(): Boolean = cache.eventBlockSessionId != cache.sessionId
}
