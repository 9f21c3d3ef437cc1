package co.ab180.airbridge.referrer.client

import android.content.Context
import android.content.Intent
import co.ab180.airbridge.remote.InstallReferrerServiceProxy
import co.ab180.airbridge.remote.Provider

/**
 * Reads the ONE store install referrer from the store's referrer service. Gives null without
 * ONE store, when it has no referrer for this app, or after 10 s.
 */
@Deprecated("no longer supported")
internal class ReferrerClient(context: Context) : Provider<InstallReferrerDetails>(context) {

    companion object {
        private const val timeoutMillis = 10000L
        private const val servicePackage = "com.skt.skaf.A000Z00040"
        private const val serviceAction = "com.onestore.installreferrer.BIND_GET_INSTALL_REFERRER_SERVICE"
        private const val serviceDescriptor = "com.onestore.installreferrer.IGetInstallReferrerService"
    }

    override fun getTag(): String = "OneStore/InstallReferrerClient"

    override fun getServicePackageName(): String = servicePackage

    override fun createServiceIntent(): Intent = Intent(serviceAction).setPackage(servicePackage)

    override suspend fun fetchAdvertisingInfo(): InstallReferrerDetails? =
        readFromService(timeoutMillis) { binder ->
            InstallReferrerServiceProxy(binder, serviceDescriptor)
                .getInstallReferrer(context.packageName)
                ?.let { bundle ->
                    InstallReferrerDetails(
                        referrer = bundle.getString("install_referrer"),
                        installerId = bundle.getString("installer_id"),
                        clickTimestamp = bundle.getLong("referrer_click_timestamp_seconds"),
                        installTimestamp = bundle.getLong("install_begin_timestamp_seconds")
                    )
                }
        }

    suspend fun fetchReferrer(): InstallReferrerDetails? = fetch()
}
