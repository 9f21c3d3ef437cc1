package co.ab180.airbridge.internal.module.component.core

import co.ab180.airbridge.core.data.source.referrer.ReferrerSource
import co.ab180.airbridge.installsource.DeviceInfoSource
import co.ab180.airbridge.installsource.FacebookAttributionSource
import co.ab180.airbridge.installsource.HuaweiReferrerSource
import co.ab180.airbridge.referrer.info.GalaxyStoreReferrerInfoDto
import co.ab180.airbridge.referrer.info.GoogleReferrerInfoDto
import co.ab180.airbridge.referrer.info.HuaweiReferrerInfoDto
import co.ab180.airbridge.referrer.info.MetaReferrerInfoDto

/**
 * Reads each store through its provider; closing closes every provider.
 */
internal class CoreComponentImpl(
    private val deviceInfoProvider: DeviceInfoSource,
    private val huaweiReferrerProvider: HuaweiReferrerSource,
    private val referrerSourceProvider: co.ab180.airbridge.installsource.ReferrerSource,
    private val facebookAttributionProvider: FacebookAttributionSource,
) : ReferrerSource {

    override suspend fun getGoogleReferrerInfo(): GoogleReferrerInfoDto? = deviceInfoProvider.fetch()

    override suspend fun getHuaweiReferrerInfo(): HuaweiReferrerInfoDto? = huaweiReferrerProvider.fetch()

    override suspend fun getGalaxyStoreReferrerInfo(): GalaxyStoreReferrerInfoDto? = referrerSourceProvider.fetch()

    override suspend fun getMetaReferrerInfo(): MetaReferrerInfoDto? = facebookAttributionProvider.fetch()

    override fun close() {
        deviceInfoProvider.close()
        huaweiReferrerProvider.close()
        referrerSourceProvider.close()
        facebookAttributionProvider.close()
    }
}
