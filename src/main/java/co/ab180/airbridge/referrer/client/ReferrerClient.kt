/*
 * Reads an app's install referrer from one store's referrer service: it hands the shared binder
 * client the service package, bind action and interface descriptor, and that client binds, asks
 * for this app's Bundle and passes it to toRecord.
 */
package co.ab180.airbridge.referrer.client

import android.content.Context
import android.os.Bundle
import co.ab180.airbridge.remote.InstallReferrerServiceClient

/**
 * Reads the ONE store install referrer from the store's referrer service.
 */
@Deprecated("no longer supported")
internal class ReferrerClient(context: Context) : InstallReferrerServiceClient<InstallReferrerDetails>(
    context,
    tag = "OneStore/InstallReferrerClient",
    servicePackage = "com.skt.skaf.A000Z00040",
    serviceAction = "com.onestore.installreferrer.BIND_GET_INSTALL_REFERRER_SERVICE",
    serviceDescriptor = "com.onestore.installreferrer.IGetInstallReferrerService",
) {
    /**
     * Keys the service leaves out come back as null strings and 0 timestamps, the Bundle getter
     * defaults.
     */
    override fun toRecord(bundle: Bundle) = InstallReferrerDetails(
        referrer = bundle.getString("install_referrer"),
        installerId = bundle.getString("installer_id"),
        clickTimestamp = bundle.getLong("referrer_click_timestamp_seconds"),
        installTimestamp = bundle.getLong("install_begin_timestamp_seconds")
    )

    /**
     * Delegates to the base fetch, which goes straight to the timed service read.
     */
    suspend fun fetchReferrer(): InstallReferrerDetails? = fetch()
}
