/*
 * Reads the advertising ID and the limit-ad-tracking value from the device's secure settings and
 * turns them into an IdentifierInfoDto. fetch returns null when tracking is limited, when the ID
 * fails StringValidator, or when a settings lookup throws. close does nothing because no resources
 * are held.
 */
package co.ab180.airbridge.provider

import android.content.Context
import android.provider.Settings
import co.ab180.airbridge.internal.util.text.StringValidator
import co.ab180.airbridge.dto.IdentifierInfoDto

internal class AmazonIdentifierProvider(private val context: Context) : IdentifierInfoSource {

    val sourceName: String
        get() = "AmazonIdentifier"

    override suspend fun fetch(): IdentifierInfoDto? {
        return try {
            val contentResolver = context.contentResolver
            // No identifier is reported while the user limits ad tracking
            if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0) {
                null
            } else {
                // The result always has isLimitAdTracking false, because the limited case has
                // already returned null above.
                Settings.Secure.getString(contentResolver, "advertising_id")
                    .takeIf(StringValidator::isValid)?.run {
                        IdentifierInfoDto(uuid = this, isLimitAdTracking = false)
                    }
            }
        } catch (e: Settings.SettingNotFoundException) {
            null
        } catch (t: Throwable) {
            null
        }
    }

    override fun close() {
    }

}
