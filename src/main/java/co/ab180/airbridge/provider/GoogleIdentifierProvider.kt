/*
 * Wraps GoogleAdvertisingIdClient creation in a CachedProvider and maps the client's result to an
 * IdentifierInfoDto. close passes through to that CachedProvider.
 */
package co.ab180.airbridge.provider

import android.content.Context
import co.ab180.airbridge.internal.util.text.StringValidator
import co.ab180.airbridge.core.module.data.provider.CachedProvider
import co.ab180.airbridge.internal.data.service.amazon.client.GoogleAdvertisingIdClient
import co.ab180.airbridge.dto.IdentifierInfoDto

internal class GoogleIdentifierProvider(context: Context) : GoogleIdentifierSource {

    private val provider = CachedProvider { GoogleAdvertisingIdClient(context) }

    override suspend fun fetch(): IdentifierInfoDto? {
        return provider.fetch()?.run {
            // An id that fails StringValidator drops the whole result, limit-ad-tracking flag
            // included, so fetch returns null rather than a DTO without an id.
            takeIf { StringValidator.isValid(id) }?.let {
                IdentifierInfoDto(id, limitAdTrackingEnabled)
            }
        }
    }

    override fun close() {
        provider.close()
    }

}
