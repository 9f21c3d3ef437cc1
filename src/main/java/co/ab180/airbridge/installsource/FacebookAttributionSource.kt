/*
 * Contract for an AsyncProvider that yields Facebook attribution as MetaReferrerInfoDto.
 */
package co.ab180.airbridge.installsource

import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.referrer.info.MetaReferrerInfoDto

internal interface FacebookAttributionSource : AsyncProvider<MetaReferrerInfoDto>
