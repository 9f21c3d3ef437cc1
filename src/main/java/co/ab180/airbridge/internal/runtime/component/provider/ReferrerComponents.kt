/*
 * Picks, for a store name, the InstallReferrerSource call that reads install referrer details or
 * advertising ID info, and starts it through launchFetch so the value or failure arrives later
 * through the callbacks. Both inner components use the one source held by their outer instance,
 * and each supports its own set of store names.
 */
package co.ab180.airbridge.internal.runtime.component.provider

import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.identifier.InstallReferrerSource
import co.ab180.airbridge.internal.runtime.StoreNames
import co.ab180.airbridge.internal.runtime.util.launchFetch

/**
 * Install referrers and advertising IDs of one instance, read from the InstallReferrerSource
 * registered under the qualifier.
 */
internal class ReferrerComponents(qualifierName: String) {

    /**
     * This is read inside the fetch lambda, so it is resolved on the coroutine that launchFetch
     * starts, not on the caller's thread.
     */
    private val source by ServiceLocator.inject(InstallReferrerSource::class.java, qualifier(qualifierName))

    val referrerComponent = ReferrerComponent()
    val advertisingIdComponent = AdvertisingIdComponent()

    inner class ReferrerComponent {
        fun fetchReferrerDetails(vendor: String, onSuccess: OnSuccess<ReferrerDetails>, onFailure: OnFailure?): Boolean {
            // An unsupported name returns false at once, and neither callback is ever called. For
            // example, StoreNames.AMAZON is refused here but accepted by the advertising ID
            // component.
            val fetch: suspend InstallReferrerSource.() -> ReferrerDetails? = when (vendor) {
                StoreNames.GOOGLE -> InstallReferrerSource::getGoogleInstallReferrerDetails
                StoreNames.HUAWEI -> InstallReferrerSource::getHuaweiInstallReferrerDetails
                StoreNames.GALAXY_STORE -> InstallReferrerSource::getGalaxyStoreInstallReferrerDetails
                StoreNames.META -> InstallReferrerSource::getMetaInstallReferrerDetails
                else -> return false
            }
            // launchFetch always returns true. A null result reaches onFailure as an
            // IllegalStateException, e.g. "Install referrer of <name> is not available".
            return launchFetch("Install referrer of $vendor", { source.fetch() }, onSuccess, onFailure)
        }
    }

    inner class AdvertisingIdComponent {
        fun fetchAdvertisingIdInfo(vendor: String, onSuccess: OnSuccess<AdvertisingIdInfo>, onFailure: OnFailure?): Boolean {
            // The accepted names differ from the referrer list: Galaxy Store and Meta give false
            // here, and Amazon is accepted.
            val fetch: suspend InstallReferrerSource.() -> AdvertisingIdInfo? = when (vendor) {
                StoreNames.GOOGLE -> InstallReferrerSource::getGoogleAdvertisingIdInfo
                StoreNames.HUAWEI -> InstallReferrerSource::getHuaweiAdvertisingIdInfo
                StoreNames.AMAZON -> InstallReferrerSource::getAmazonAdvertisingIdInfo
                else -> return false
            }
            return launchFetch("Advertising ID of $vendor", { source.fetch() }, onSuccess, onFailure)
        }
    }
}
