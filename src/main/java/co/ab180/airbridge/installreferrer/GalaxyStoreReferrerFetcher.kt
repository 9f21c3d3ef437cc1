/*
 * Connects to the Galaxy Store's install referrer service through the shared service client,
 * passing its package, bind action and interface descriptor. Each Bundle the service returns is
 * wrapped as an InstallReferrerBundle record.
 */
package co.ab180.airbridge.installreferrer

import android.content.Context
import android.os.Bundle
import co.ab180.airbridge.remote.InstallReferrerServiceClient

/**
 * Reads the Galaxy Store install referrer from the store's referrer service.
 */
internal class GalaxyStoreReferrerFetcher(context: Context) : InstallReferrerServiceClient<InstallReferrerBundle>(
    context,
    tag = "GalaxyStore/InstallReferrerClient",
    servicePackage = "com.sec.android.app.samsungapps",
    serviceAction = "com.sec.android.app.samsungapps.installreferrer.BIND_GET_INSTALL_REFERRER_SERVICE",
    serviceDescriptor = "com.sec.android.app.samsungapps.installreferrer.IGetInstallReferrerService",
) {
    /**
     * Only wraps the Bundle; reading the referrer and timestamps from it is left to
     * InstallReferrerBundle.
     */
    override fun toRecord(bundle: Bundle) = InstallReferrerBundle(bundle)
}
