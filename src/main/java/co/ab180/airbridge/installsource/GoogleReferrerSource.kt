/*
 * Contract for an AsyncProvider yielding Google Play referrer data as GoogleReferrerInfoDto.
 */
package co.ab180.airbridge.installsource

import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.referrer.info.GoogleReferrerInfoDto

internal interface GoogleReferrerSource : AsyncProvider<GoogleReferrerInfoDto>
