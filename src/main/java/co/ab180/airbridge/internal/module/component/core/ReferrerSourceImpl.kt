/*
 * Adapts four install-source providers to ReferrerSource. Each getter is one suspending fetch on
 * its own provider, and its result or null passes straight through, with no caching and no
 * fallback between sources.
 */
package co.ab180.airbridge.internal.module.component.core

import co.ab180.airbridge.core.data.source.referrer.ReferrerSource
import co.ab180.airbridge.installsource.GoogleReferrerSource
import co.ab180.airbridge.installsource.GalaxyStoreReferrerSource
import co.ab180.airbridge.installsource.FacebookAttributionSource
import co.ab180.airbridge.installsource.HuaweiReferrerSource
import co.ab180.airbridge.referrer.info.GalaxyStoreReferrerInfoDto
import co.ab180.airbridge.referrer.info.GoogleReferrerInfoDto
import co.ab180.airbridge.referrer.info.HuaweiReferrerInfoDto
import co.ab180.airbridge.referrer.info.MetaReferrerInfoDto

/**
 * Reads each store through its provider; closing closes every provider.
 */
internal class ReferrerSourceImpl(
    private val googleReferrerProvider: GoogleReferrerSource,
    private val huaweiReferrerProvider: HuaweiReferrerSource,
    private val galaxyStoreReferrerProvider: GalaxyStoreReferrerSource,
    private val facebookAttributionProvider: FacebookAttributionSource,
) : ReferrerSource {

    /**
     * Each call starts a new fetch; whether the provider reuses an earlier answer is decided by
     * the provider.
     */
    override suspend fun getGoogleReferrerInfo(): GoogleReferrerInfoDto? = googleReferrerProvider.fetch()

    override suspend fun getHuaweiReferrerInfo(): HuaweiReferrerInfoDto? = huaweiReferrerProvider.fetch()

    override suspend fun getGalaxyStoreReferrerInfo(): GalaxyStoreReferrerInfoDto? = galaxyStoreReferrerProvider.fetch()

    override suspend fun getMetaReferrerInfo(): MetaReferrerInfoDto? = facebookAttributionProvider.fetch()

    /**
     * Closes the Google, Huawei, Galaxy Store and Facebook providers in that order; an exception
     * from one close propagates, and the closes after it do not run.
     */
    override fun close() {
        googleReferrerProvider.close()
        huaweiReferrerProvider.close()
        galaxyStoreReferrerProvider.close()
        facebookAttributionProvider.close()
    }
}
