/*
 * Contract for an AsyncProvider yielding Galaxy Store referrer data as GalaxyStoreReferrerInfoDto.
 */
package co.ab180.airbridge.installsource

import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.referrer.info.GalaxyStoreReferrerInfoDto

internal interface GalaxyStoreReferrerSource : AsyncProvider<GalaxyStoreReferrerInfoDto>
