/*
 * Fetches the Facebook install attribution for the configured app id and maps it into a
 * MetaReferrerInfoDto for the AsyncProvider contract. The blocking request runs on the IO
 * dispatcher. With no app id the result is null. Any exception becomes a DTO that carries only the
 * error message, so nothing is thrown.
 */
package co.ab180.airbridge.installsource

import android.content.Context
import co.ab180.airbridge.core.module.client.facebook.attribution.FacebookAttributionRequest
import co.ab180.airbridge.referrer.info.MetaReferrerInfoDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FacebookAttributionProvider(
    private val context: Context,
    private val facebookAppId: String?
) : FacebookAttributionSource {

    override suspend fun fetch(): MetaReferrerInfoDto? = withContext(Dispatchers.IO) {
        facebookAppId?.let { appId ->
            try {
                val response = FacebookAttributionRequest(
                    context = context,
                    appId = appId
                ).execute()
                MetaReferrerInfoDto(
                    referrer = response.referrer,
                    actualTimestampSeconds = response.actualTimestampSeconds,
                    isCT = response.isCT
                )
            } catch (e: Exception) {
                // A failed request is reported through the error field instead of being thrown.
                MetaReferrerInfoDto(error = e.message)
            }
        }
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    override fun close() {}
}
