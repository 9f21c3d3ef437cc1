package co.ab180.airbridge.core.module.client.google.installreferrer

import android.content.Context
import android.content.Intent
import co.ab180.airbridge.remote.InstallReferrerServiceProxy
import co.ab180.airbridge.remote.Provider

/**
 * Reads the Google Play install referrer from the Play Store's referrer service. Gives null
 * without the Play Store, when it has no referrer for this app, or after 10 s.
 */
internal class DeviceInfoFetcher(context: Context) : Provider<GoogleInstallReferrerBundle>(context) {

    companion object {
        private const val timeoutMillis = 10000L
        private const val servicePackage = "com.android.vending"
        private const val serviceAction = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"
        private const val serviceDescriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService"
    }

    override fun getTag(): String = "Google/InstallReferrerClient"

    override fun getServicePackageName(): String = servicePackage

    override fun createServiceIntent(): Intent = Intent(serviceAction).setPackage(servicePackage)

    override suspend fun fetchAdvertisingInfo(): GoogleInstallReferrerBundle? =
        readFromService(timeoutMillis) { binder ->
            InstallReferrerServiceProxy(binder, serviceDescriptor)
                .getInstallReferrer(context.packageName)
                ?.let(::GoogleInstallReferrerBundle)
        }
}
