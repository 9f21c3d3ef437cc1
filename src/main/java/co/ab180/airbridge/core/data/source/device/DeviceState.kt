/*
 * Only getLocationInfo may return null; every other fact is always returned as a value. Callers
 * ask for each fact through its own getter at the moment they use it, so no snapshot is shared
 * between calls.
 */
package co.ab180.airbridge.core.data.source.device

import co.ab180.airbridge.internal.data.remote.model.LocationInfo
import co.ab180.airbridge.internal.data.remote.model.ScreenInfo

/**
 * Facts about the app and the device, read when asked.
 */
internal interface DeviceState {
    fun getAppPackageName(): String
    fun getAppVersionCode(): Long
    fun getAppVersionName(): String
    fun getDeviceModel(): String
    fun getDeviceType(): String
    fun getManufacturer(): String
    fun getOsVersion(): String
    fun getLocale(): String
    fun getTimezone(): String
    fun getOrientation(): String
    fun getScreenInfo(): ScreenInfo
    fun getCarrierName(): String
    fun getMobileCountryCode(): String
    fun getMobileNetworkCode(): String
    fun isCellular(): Boolean
    fun isWifi(): Boolean
    fun isBluetooth(): Boolean
    fun getLocationInfo(): LocationInfo?
}
