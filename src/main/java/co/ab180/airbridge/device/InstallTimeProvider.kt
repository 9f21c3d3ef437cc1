package co.ab180.airbridge.device

import android.content.Context
import co.ab180.airbridge.core.common.log.Logger

internal object InstallTimeProvider {
    /**
     * Volatile publishes the cached value across threads. Concurrent first calls may each query
     * PackageManager.
     */
    @Volatile
    private var cachedFirstInstallTime: Long? = null

    /** Returns the install timestamp in epoch millis, or null if unavailable. Caches only non-null results. */
    fun getFirstInstallTime(context: Context): Long? {
        cachedFirstInstallTime?.let { return it }

        val time = try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: Throwable) {
            Logger.LoggerManager.getLogger("InstallTimeProvider").warn("Failed to get first install time")
            null
        }

        // A failed lookup is not cached, so the next call tries again.
        if (time != null) cachedFirstInstallTime = time
        return time
    }

    /**
     * Makes the next getFirstInstallTime call query PackageManager again.
     */
    fun clearCachedInstallTime() {
        cachedFirstInstallTime = null
    }

    /** Returns the last update time in epoch millis, or null if unavailable. */
    fun getLastUpdateTime(context: Context): Long? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
        } catch (e: Throwable) {
            Logger.LoggerManager.getLogger("InstallTimeProvider").warn("Failed to get last update time")
            null
        }
    }
}
