/*
 * Binds to the Play Store's referrer service through the shared service client. It supplies the
 * store package, the bind action and the interface descriptor that client needs, and wraps each
 * returned Bundle.
 */
package co.ab180.airbridge.core.module.client.google.installreferrer

import android.content.Context
import android.os.Bundle
import co.ab180.airbridge.remote.InstallReferrerServiceClient

/**
 * Reads the Google Play install referrer from the Play Store's referrer service.
 */
internal class GoogleReferrerFetcher(context: Context) : InstallReferrerServiceClient<GoogleInstallReferrerBundle>(
    context,
    tag = "Google/InstallReferrerClient",
    servicePackage = "com.android.vending",
    serviceAction = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE",
    serviceDescriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService",
) {
    /**
     * Turns the raw Bundle into the typed wrapper. The Bundle is wrapped, not copied.
     */
    override fun toRecord(bundle: Bundle) = GoogleInstallReferrerBundle(bundle)
}
