package co.ab180.airbridge.identifier

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.core.common.di.Qualifiers
import co.ab180.airbridge.core.common.di.ServiceLocator
import co.ab180.airbridge.provider.AmazonIdentifierProvider
import co.ab180.airbridge.provider.CachedIdentifierProvider
import co.ab180.airbridge.provider.LazyIdentifierProvider
import co.ab180.airbridge.core.platform.service.referrer.provider.GalaxyStoreReferrerProvider
import co.ab180.airbridge.core.platform.service.referrer.provider.GoogleReferrerProvider
import co.ab180.airbridge.core.platform.service.referrer.provider.HuaweiReferrerProvider
import co.ab180.airbridge.core.platform.service.referrer.provider.MetaReferrerProvider

/**
 * Each getter returns null when its provider's fetch gives null, and closes the provider through
 * use once the fetch ends, even if it throws.
 */
class DefaultIdentifierSource(qualifierName: String) : InstallReferrerSource {

    private val contextLazy = ServiceLocator.inject(
        Context::class.java
    )

    private val context by contextLazy

    /**
     * The option is looked up under the qualifier name passed to the constructor, not the default
     * binding.
     */
    private val optionLazy = ServiceLocator.inject(
        AirbridgeOption::class.java,
        Qualifiers.named(qualifierName)
    )

    private val option by optionLazy

    override suspend fun getGoogleInstallReferrerDetails(): ReferrerDetails? =
        GoogleReferrerProvider(context).use {
            it.fetch()
        }?.run {
            ReferrerDetails(referrer, referrerClickTimestampSeconds, installBeginTimestampSeconds)
        }

    override suspend fun getMetaInstallReferrerDetails(): ReferrerDetails? =
        MetaReferrerProvider(context, option.facebookAppId).use { provider ->
            provider.fetch()
        }?.run {
            // Unlike the other referrer getters, a reported error is thrown here rather than
            // mapped to null, so callers must catch it.
            error?.let {
                throw Exception(it)
            }

            // A missing referrer becomes "" and a missing timestamp 0. The single actual timestamp
            // fills both the click and install-begin slots.
            ReferrerDetails(
                referrer ?: "",
                actualTimestampSeconds ?: 0,
                actualTimestampSeconds ?: 0
            )
        }

    override suspend fun getGalaxyStoreInstallReferrerDetails(): ReferrerDetails? =
        GalaxyStoreReferrerProvider(context).use {
            it.fetch()
        }?.run {
            ReferrerDetails(referrer, referrerClickTimestampSeconds, installBeginTimestampSeconds)
        }

    override suspend fun getHuaweiInstallReferrerDetails(): ReferrerDetails? =
        HuaweiReferrerProvider(context).use {
            it.fetch()
        }?.run {
            ReferrerDetails(referrer, referrerClickTimestampSeconds, installBeginTimestampSeconds)
        }

    /**
     * Never null: a null fetch gives ("", false), while a null uuid alone gives "" but keeps the
     * provider's flag.
     */
    override suspend fun getHuaweiAdvertisingIdInfo(): AdvertisingIdInfo {
        return LazyIdentifierProvider(context).use { provider ->
            provider.fetch()
        }?.run {
            AdvertisingIdInfo(uuid ?: "", isLimitAdTracking)
        } ?: AdvertisingIdInfo("", false)
    }

    override suspend fun getGoogleAdvertisingIdInfo(): AdvertisingIdInfo {
        return CachedIdentifierProvider(context).use { provider ->
            provider.fetch()
        }?.run {
            AdvertisingIdInfo(uuid ?: "", isLimitAdTracking)
        } ?: AdvertisingIdInfo("", false)
    }

    override suspend fun getSamsungAdvertisingIdInfo(): AdvertisingIdInfo {
        return AmazonIdentifierProvider(context).use { provider ->
            provider.fetch()
        }?.run {
            AdvertisingIdInfo(uuid ?: "", isLimitAdTracking)
        } ?: AdvertisingIdInfo("", false)
    }
}
