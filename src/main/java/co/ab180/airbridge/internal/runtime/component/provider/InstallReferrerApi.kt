package co.ab180.airbridge.internal.runtime.component.provider

import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.common.ReferrerDetails

/**
 * Vendor keys are those of [co.ab180.airbridge.internal.runtime.StoreNames]. An unknown vendor
 * returns false; otherwise the result comes through the callbacks.
 */
internal interface InstallReferrerApi {

    fun fetchReferrerDetails(vendor: String, onSuccess: OnSuccess<ReferrerDetails>, onFailure: OnFailure?): Boolean

    fun fetchAdvertisingIdInfo(vendor: String, onSuccess: OnSuccess<AdvertisingIdInfo>, onFailure: OnFailure?): Boolean
}
