/*
 * Fetches the advertising and app-set identifiers, keeps them until a refresh is requested, and
 * lets single identifiers be allowed or blocked; close releases its sources.
 */
package co.ab180.airbridge.identifier2

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.dto.AppSetInfoDto
import co.ab180.airbridge.dto.IdentifierInfoDto
import java.io.Closeable

internal interface IdentifierProvider : Closeable {
    suspend fun fetchGaidInfo(): IdentifierInfoDto?
    suspend fun fetchOaidInfo(): IdentifierInfoDto?
    suspend fun fetchFaidInfo(): IdentifierInfoDto?
    suspend fun fetchAppSetIdInfo(): AppSetInfoDto?
    fun requestRefresh()
    fun allowTrackingItem(item: AirbridgeTrackingBlocklist)
    fun blockTrackingItem(item: AirbridgeTrackingBlocklist)
}
