/*
 * Finds where the app came from: a market identifier taken from the option first and the manifest
 * metadata second, and the installer package name from the package manager. Each lookup returns
 * null instead of throwing.
 */
package co.ab180.airbridge.device

import android.os.Build
import co.ab180.airbridge.AirbridgeOption

object InstallerInfo {

    private const val APP_MARKET_IDENTIFIER_KEY = "co.ab180.airbridge.app_market_identifier"

    /** Returns the app market identifier from the option, falling back to the AndroidManifest metadata, or null. */
    fun getAppMarketIdentifier(context: android.content.Context, option: AirbridgeOption): String? {
        val marketIdentifier = option.appMarketIdentifier
        // Only an empty option value falls back to the manifest; a missing key or any exception
        // during that lookup gives null.
        if (marketIdentifier.isEmpty()) {
            try {
                val metaData = context.packageManager.getApplicationInfo(
                    context.packageName,
                    android.content.pm.PackageManager.GET_META_DATA
                ).metaData
                return if (metaData.containsKey(APP_MARKET_IDENTIFIER_KEY)) metaData.getString(APP_MARKET_IDENTIFIER_KEY) else null
            } catch (_: Exception) {
                return null
            }
        }
        return marketIdentifier
    }

    /** Returns the installer package name, or null if unavailable. */
    fun getInstallerPackageName(context: android.content.Context): String? {
        return try {
            // API 30 and later use getInstallSourceInfo; older releases use the deprecated call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (_: Throwable) {
            null
        }
    }
}
