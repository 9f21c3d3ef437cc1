/*
 * Reads the Huawei advertising ID and its limit-ad-tracking flag by binding to an identifier
 * service in the hwid package, filling in the hooks of the Provider base class. fetchFromService
 * suspends until the bind callback supplies a record, the bind is refused, or the timeout passes.
 * In the last two cases it returns null.
 */
package co.ab180.airbridge.advertising.huawei

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import co.ab180.airbridge.BuildConfig
import co.ab180.airbridge.remote.Provider
import co.ab180.airbridge.worker.CoroutineResumeUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class HuaweiAdvertisingIdClient(context: Context) : Provider<ProviderIdentifierRecord>(context) {

    companion object {
        /**
         * The value is 10 seconds; after that, withTimeoutOrNull cancels the wait and
         * fetchFromService returns null.
         */
        private const val timeoutMillis = 10000L
        private const val servicePackage = "com.huawei.hwid"
        private const val serviceAction = "com.uodis.opendevice.OPENIDS_SERVICE"
    }

    override fun getTag(): String {
        return "Huawei/AdvertisingIdClient"
    }

    override fun getServicePackageName(): String {
        return servicePackage
    }

    override fun createServiceIntent(): Intent {
        return Intent(serviceAction).also { intent ->
            intent.`package` = servicePackage
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
     */
    override fun isServiceInstalled(): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getPackageInfo(servicePackage, PackageManager.GET_META_DATA)
            true
        } catch (ignore: PackageManager.NameNotFoundException) {
            false
        }
    }

    override suspend fun fetchFromService(): ProviderIdentifierRecord? {
        // Kept in a var because the result of withTimeoutOrNull is discarded, so it stays null on
        // timeout.
        var advertisingInfo: ProviderIdentifierRecord? = null
        withTimeoutOrNull(timeoutMillis) {
            advertisingInfo = suspendCancellableCoroutine { cont: CancellableContinuation<ProviderIdentifierRecord?> ->
                // Resolve with null when binding is restricted or the service cannot be bound
                if (BuildConfig.RESTRICTED || !bindService { binder ->
                        val advertisingIdService = AdvertisingIdServiceProxy(binder)
                        // Any exception while reading id or isLimitAdTrackingEnabled through the
                        // proxy becomes null here.
                        val advertisingId = runCatching {
                            ProviderIdentifierRecord(
                                advertisingIdService.id,
                                advertisingIdService.isLimitAdTrackingEnabled
                            )
                        }.getOrNull()
                        // Resumes from the bind callback once both binder values are read into a
                        // record, or with null when a read throws.
                        CoroutineResumeUtil.resumeSafely(cont, advertisingId)
                    }) {
                    // Because || short-circuits, bindService is never called in RESTRICTED builds.
                    CoroutineResumeUtil.resumeSafely(cont, null)
                }
                // A timeout releases a binding whose service never connected.
                cont.invokeOnCancellation { close() }
            }
        }
        return advertisingInfo
    }
}
