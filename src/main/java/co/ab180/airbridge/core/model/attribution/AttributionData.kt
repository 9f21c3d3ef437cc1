package co.ab180.airbridge.core.model.attribution

import co.ab180.airbridge.core.data.model.result.ResultCodes

/**
 * The deferred deeplink result. deviceId is the Airbridge generated UUID of the device; referrer
 * carries the encrypted referrer the server returned with the deeplink.
 */
data class AttributionData(
    val deviceId: String? = null,
    val deeplink: String? = null,
    val referrer: String? = null,
    val logCategory: LogCategory = LogCategory.Airbridge,
    val resultCode: ResultCodes = ResultCodes.SUCCESS,
)
