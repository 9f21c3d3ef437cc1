/*
 * Collects install-referrer details and advertising IDs from several store and platform providers
 * behind the InstallReferrerSource interface. Each method creates its provider from the injected
 * Context and calls fetch inside use. It then maps a non-null result into the shared
 * ReferrerDetails or AdvertisingIdInfo model. Apart from the two injected dependencies, nothing is
 * kept between calls.
 */
package co.ab180.airbridge.identifier

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.provider.AmazonIdentifierProvider
import co.ab180.airbridge.provider.GoogleIdentifierProvider
import co.ab180.airbridge.provider.HuaweiIdentifierProvider
import co.ab180.airbridge.installsource.GalaxyStoreReferrerProvider
import co.ab180.airbridge.installsource.GoogleReferrerProvider
import co.ab180.airbridge.installsource.HuaweiReferrerProvider
import co.ab180.airbridge.installsource.FacebookAttributionProvider

internal class DefaultIdentifierSource(qualifierName: String) : InstallReferrerSource {

    private val context by ServiceLocator.inject(
        Context::class.java
    )

    /**
     * The option is resolved under the constructor's qualifier name, and only the Meta path reads
     * it, for facebookAppId.
     */
    private val option by ServiceLocator.inject(
        AirbridgeOption::class.java,
        qualifier(qualifierName)
    )

    /**
     * Returns null when the Google provider fetches nothing; otherwise its referrer and both
     * timestamps are copied unchanged.
     */
    override suspend fun getGoogleInstallReferrerDetails(): ReferrerDetails? =
        GoogleReferrerProvider(context).use {
            it.fetch()
        }?.run {
            ReferrerDetails(referrer, referrerClickTimestampSeconds, installBeginTimestampSeconds)
        }

    override suspend fun getMetaInstallReferrerDetails(): ReferrerDetails? =
        FacebookAttributionProvider(context, option.facebookAppId).use { provider ->
            provider.fetch()
        }?.run {
            // A reported error ends the call with an exception instead of returning null or
            // partial details.
            error?.let {
                throw Exception(it)
            }

            // Missing fields fall back to an empty referrer and 0, and the one
            // actualTimestampSeconds fills both timestamp slots, so 42 becomes (referrer, 42, 42).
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
     * Never returns null: a null fetch gives an empty ID with isLimitAdTracking false, and a null
     * uuid becomes an empty string while keeping the fetched flag.
     */
    override suspend fun getHuaweiAdvertisingIdInfo(): AdvertisingIdInfo {
        return HuaweiIdentifierProvider(context).use { provider ->
            provider.fetch()
        }?.run {
            AdvertisingIdInfo(uuid ?: "", isLimitAdTracking)
        } ?: AdvertisingIdInfo("", false)
    }

    /**
     * Uses the same empty-ID fallback as the Huawei variant.
     */
    override suspend fun getGoogleAdvertisingIdInfo(): AdvertisingIdInfo {
        return GoogleIdentifierProvider(context).use { provider ->
            provider.fetch()
        }?.run {
            AdvertisingIdInfo(uuid ?: "", isLimitAdTracking)
        } ?: AdvertisingIdInfo("", false)
    }

    override suspend fun getAmazonAdvertisingIdInfo(): AdvertisingIdInfo {
        return AmazonIdentifierProvider(context).use { provider ->
            provider.fetch()
        }?.run {
            AdvertisingIdInfo(uuid ?: "", isLimitAdTracking)
        } ?: AdvertisingIdInfo("", false)
    }
}
