/*
 * Declares suspending lookups for install-referrer details from four stores and for advertising-ID
 * info from three providers. Every result is nullable, so callers must handle each source
 * independently when it yields nothing.
 */
package co.ab180.airbridge.identifier

import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.ReferrerDetails

internal interface InstallReferrerSource {

    suspend fun getGoogleInstallReferrerDetails(): ReferrerDetails?

    suspend fun getMetaInstallReferrerDetails(): ReferrerDetails?

    suspend fun getGalaxyStoreInstallReferrerDetails(): ReferrerDetails?

    suspend fun getHuaweiInstallReferrerDetails(): ReferrerDetails?

    suspend fun getGoogleAdvertisingIdInfo(): AdvertisingIdInfo?

    suspend fun getHuaweiAdvertisingIdInfo(): AdvertisingIdInfo?

    suspend fun getAmazonAdvertisingIdInfo(): AdvertisingIdInfo?
}
