package co.ab180.airbridge.provider

import android.content.Context
import co.ab180.airbridge.internal.util.text.StringValidator
import co.ab180.airbridge.internal.data.provider.common.CachedProvider
import co.ab180.airbridge.internal.data.service.external.client.ProviderIdentifierClient
import co.ab180.airbridge.dto.IdentifierInfoDto

internal class LazyIdentifierProvider(context: Context) : LazyIdentifierSource {

    private val provider = CachedProvider { ProviderIdentifierClient(context) }

    override suspend fun provide(): IdentifierInfoDto? {
        // A null client result or an invalid uuid yields null. The limit flag is passed through
        // unchanged instead of suppressing the identifier.
        return provider.get()?.run {
            takeIf { StringValidator.isValid(uuid) }?.let {
                IdentifierInfoDto(uuid, isLimitAdTracking)
            }
        }
    }

    override fun close() {
        provider.close()
    }

}
