/*
 * Implements DeviceState by querying Android services and Build constants on demand, keeping no
 * state besides the injected Context. Most service reads catch exceptions and fall back to an
 * empty string, 0, false or null. The three transport checks share hasTransport, and the country
 * and network codes split one operator string.
 */
package co.ab180.airbridge.internal.module.component.storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Process
import android.telephony.TelephonyManager
import co.ab180.airbridge.core.data.source.device.DeviceState
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.device.orientationName
import co.ab180.airbridge.internal.data.remote.model.LocationInfo
import co.ab180.airbridge.internal.data.remote.model.ScreenInfo
import java.util.Locale
import java.util.TimeZone

/**
 * Reads every value from the system on each call. Values the system withholds (no permission,
 * no telephony) come back empty or false.
 */
internal class DeviceStateImpl : DeviceState {

    /**
     * Every method reads the Context through this ServiceLocator delegate.
     */
    private val context by ServiceLocator.inject(Context::class.java)

    private fun packageInfo() = context.packageManager.getPackageInfo(context.packageName, 0)

    override fun getAppPackageName(): String = context.packageName

    /**
     * API 28 and up reads the long version code; older releases widen the int versionCode. A
     * failed package lookup yields 0.
     */
    override fun getAppVersionCode(): Long = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo().longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo().versionCode.toLong()
        }
    } catch (e: Exception) {
        0L
    }

    /**
     * A null versionName becomes an empty string, and so does a failed lookup.
     */
    override fun getAppVersionName(): String = try {
        packageInfo().versionName.orEmpty()
    } catch (e: Exception) {
        ""
    }

    override fun getDeviceModel(): String = Build.MODEL.orEmpty()

    override fun getDeviceType(): String = Build.DEVICE.orEmpty()

    override fun getManufacturer(): String = Build.MANUFACTURER.orEmpty()

    override fun getOsVersion(): String = Build.VERSION.RELEASE.orEmpty()

    /**
     * A BCP 47 tag such as en-US, not the en_US form of Locale.toString.
     */
    override fun getLocale(): String = Locale.getDefault().toLanguageTag()

    override fun getTimezone(): String = TimeZone.getDefault().id

    override fun getOrientation(): String = orientationName(context.resources.configuration.orientation)

    override fun getScreenInfo(): ScreenInfo = context.resources.displayMetrics.let {
        ScreenInfo(it.widthPixels, it.heightPixels, it.densityDpi)
    }

    /**
     * A getter, so the service is looked up again on each call; it is null when the context
     * returns no TelephonyManager.
     */
    private val telephonyManager: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    override fun getCarrierName(): String = try {
        telephonyManager?.networkOperatorName.orEmpty()
    } catch (e: Exception) {
        ""
    }

    /** The network operator is the MCC (3 digits) followed by the MNC. */
    private fun networkOperator(): String = try {
        telephonyManager?.networkOperator.orEmpty()
    } catch (e: Exception) {
        ""
    }

    /**
     * For operator 310260, this gives 310 and getMobileNetworkCode gives 260. An operator shorter
     * than 3 characters comes back whole here, and the network code is empty.
     */
    override fun getMobileCountryCode(): String = networkOperator().take(3)

    override fun getMobileNetworkCode(): String = networkOperator().drop(3)

    override fun isCellular(): Boolean =
        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR, ConnectivityManager.TYPE_MOBILE)

    override fun isWifi(): Boolean =
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI, ConnectivityManager.TYPE_WIFI)

    override fun isBluetooth(): Boolean =
        hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH, ConnectivityManager.TYPE_BLUETOOTH)

    /** Whether the active network uses [transport]; [legacyType] is its type before API 23. */
    private fun hasTransport(transport: Int, legacyType: Int): Boolean = try {
        // A missing service makes this non-null cast throw, and the catch turns that into false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // API 23 and up checks the active network's capabilities, where a null network or null
        // capabilities gives false; older releases compare the legacy network type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(transport) == true
        } else {
            @Suppress("DEPRECATION")
            manager.activeNetworkInfo?.type == legacyType
        }
    } catch (e: Exception) {
        false
    }

    /** The most recent last-known location of any provider, when the app holds a location permission. */
    override fun getLocationInfo(): LocationInfo? {
        // Either fine or coarse permission is enough; checkPermission with this process's pid and
        // uid tests the app itself.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) return null
        return try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only enabled providers are asked. Providers with no cached fix are dropped and the
            // newest fix by time wins; with no fix at all the result is null.
            manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull(Location::getTime)
                ?.let { LocationInfo(it.latitude, it.longitude, it.altitude, it.speed) }
        } catch (e: SecurityException) {
            // A SecurityException, such as a permission revoked after the check, yields null;
            // other exceptions propagate.
            null
        }
    }
}
