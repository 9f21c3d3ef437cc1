/*
 * Plugs the advertising ID service into Provider. The three overrides name the service package,
 * tag and intent, and fetchFromService reads both values over the bound binder through a
 * RemoteProxy subclass that issues raw transactions.
 */
package co.ab180.airbridge.internal.data.service.amazon.client

import android.content.Context
import android.content.Intent
import android.os.IBinder
import co.ab180.airbridge.BuildConfig
import co.ab180.airbridge.advertising.huawei.ProviderIdentifierRecord
import co.ab180.airbridge.remote.Provider
import co.ab180.airbridge.remote.RemoteProxy

/**
 * Reads the Google advertising ID and its limit-ad-tracking flag from the Play services identifier
 * service. Gives null on restricted builds, without the service, or after 10 s.
 */
internal class GoogleAdvertisingIdClient(context: Context) : Provider<ProviderIdentifierRecord>(context) {

    companion object {
        private const val timeoutMillis = 10000L
        private const val servicePackage = "com.google.android.gms"
        private const val serviceAction = "com.google.android.gms.ads.identifier.service.START"
    }

    override fun getTag(): String = "Google/AdvertisingIdClient"

    override fun getServicePackageName(): String = servicePackage

    override fun createServiceIntent(): Intent = Intent(serviceAction).setPackage(servicePackage)

    /**
     * Both transactions run on the same binder inside one readFromService call, so the ID and the
     * flag come from a single binding. A restricted build returns without calling readFromService.
     */
    override suspend fun fetchFromService(): ProviderIdentifierRecord? {
        if (BuildConfig.RESTRICTED) return null
        return readFromService(timeoutMillis) { binder ->
            val service = AdvertisingIdService(binder)
            ProviderIdentifierRecord(service.getId(), service.isLimitAdTrackingEnabled())
        }
    }

    /**
     * Code 1 answers the ID; code 2 takes a boolean hint and answers the limit flag.
     */
    private class AdvertisingIdService(binder: IBinder) :
        RemoteProxy(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService") {

        fun getId(): String {
            // The request parcel is sent with no arguments; a null string from the service becomes
            // an empty ID rather than null.
            val reply = transact(1, newRequestParcel())
            try {
                return reply.readString().orEmpty()
            } finally {
                // Recycling in finally returns the reply parcel even when reading throws.
                reply.recycle()
            }
        }

        fun isLimitAdTrackingEnabled(): Boolean {
            val data = newRequestParcel()
            // The written 1 is the boolean hint passed as an int; any nonzero reply int counts as
            // limited.
            data.writeInt(1)
            val reply = transact(2, data)
            try {
                return reply.readInt() != 0
            } finally {
                reply.recycle()
            }
        }
    }
}
