/*
 * Declares one interface that callers query from coroutines for each store's install referrer, one
 * call per store, and that must be closed once they no longer need it.
 */
package co.ab180.airbridge.core.data.source.referrer

import co.ab180.airbridge.referrer.info.GalaxyStoreReferrerInfoDto
import co.ab180.airbridge.referrer.info.GoogleReferrerInfoDto
import co.ab180.airbridge.referrer.info.HuaweiReferrerInfoDto
import co.ab180.airbridge.referrer.info.MetaReferrerInfoDto
import java.io.Closeable

/**
 * The install referrer of each store, null when that store gives none.
 */
internal interface ReferrerSource : Closeable {
    /**
     * Being suspend, each getter can only be called from a coroutine or another suspend function.
     */
    suspend fun getGoogleReferrerInfo(): GoogleReferrerInfoDto?
    suspend fun getHuaweiReferrerInfo(): HuaweiReferrerInfoDto?
    suspend fun getGalaxyStoreReferrerInfo(): GalaxyStoreReferrerInfoDto?
    suspend fun getMetaReferrerInfo(): MetaReferrerInfoDto?
}
