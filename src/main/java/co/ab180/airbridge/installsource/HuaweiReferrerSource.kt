/*
 * Contract for an AsyncProvider yielding Huawei referrer data as HuaweiReferrerInfoDto.
 */
package co.ab180.airbridge.installsource

import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.referrer.info.HuaweiReferrerInfoDto

internal interface HuaweiReferrerSource : AsyncProvider<HuaweiReferrerInfoDto>
