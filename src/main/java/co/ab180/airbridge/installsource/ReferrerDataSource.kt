/*
 * Marks a deprecated provider that returns OneStore referrer info asynchronously.
 */
package co.ab180.airbridge.installsource

import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.referrer.info.OneStoreReferrerInfoDto

@Deprecated("no longer supported")
interface ReferrerDataSource : AsyncProvider<OneStoreReferrerInfoDto>
