package co.ab180.airbridge.installreferrer

import android.content.Context
import android.content.Intent
import co.ab180.airbridge.remote.InstallReferrerServiceProxy
import co.ab180.airbridge.remote.Provider

/**
 * Reads the Galaxy Store install referrer from the store's referrer service. Gives null without
 * Galaxy Store, when it has no referrer for this app, or after 10 s.
 */
internal class ReferrerRecordFetcher(context: Context) : Provider<InstallReferrerBundle>(context) {

    companion object {
        private const val timeoutMillis = 10000L
        private const val servicePackage = "com.sec.android.app.samsungapps"
        private const val serviceAction = "com.sec.android.app.samsungapps.installreferrer.BIND_GET_INSTALL_REFERRER_SERVICE"
        private const val serviceDescriptor = "com.sec.android.app.samsungapps.installreferrer.IGetInstallReferrerService"
    }

    override fun getTag(): String = "GalaxyStore/InstallReferrerClient"

    override fun getServicePackageName(): String = servicePackage

    override fun createServiceIntent(): Intent = Intent(serviceAction).setPackage(servicePackage)

    override suspend fun fetchAdvertisingInfo(): InstallReferrerBundle? =
        readFromService(timeoutMillis) { binder ->
            InstallReferrerServiceProxy(binder, serviceDescriptor)
                .getInstallReferrer(context.packageName)
                ?.let(::InstallReferrerBundle)
        }
}
