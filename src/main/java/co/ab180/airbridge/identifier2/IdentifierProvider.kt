package co.ab180.airbridge.identifier2

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.internal.data.identifier.provider.model.AppSetInfo
import co.ab180.airbridge.internal.data.identifier.provider.model.IdentifierInfo
import java.io.Closeable

/**
 * Each fetch returns null when its item is blocked or unavailable; requestRefresh makes the next
 * fetch reload every identifier.
 */
interface IdentifierProvider : Closeable {
    suspend fun fetchGaidInfo(): IdentifierInfo?
    suspend fun fetchOaidInfo(): IdentifierInfo?
    suspend fun fetchFaidInfo(): IdentifierInfo?
    suspend fun fetchAppSetIdInfo(): AppSetInfo?
    fun requestRefresh()
    fun allowTrackingItem(item: AirbridgeTrackingBlocklist)
    fun blockTrackingItem(item: AirbridgeTrackingBlocklist)
}
