/*
 * Collects optional install-referrer results from four stores plus an install timestamp, all
 * defaulting to null. The derived getters read only the Google result and return null when either
 * it or the field they need is absent.
 */
package co.ab180.airbridge.identifier

import co.ab180.airbridge.referrer.info.GalaxyStoreReferrerInfoDto
import co.ab180.airbridge.referrer.info.GoogleReferrerInfoDto
import co.ab180.airbridge.referrer.info.HuaweiReferrerInfoDto
import co.ab180.airbridge.referrer.info.MetaReferrerInfoDto

data class InstallReferrerInfo(
    val googleInstallReferrer: GoogleReferrerInfoDto? = null,
    val huaweiInstallReferrer: HuaweiReferrerInfoDto? = null,
    val galaxyStoreInstallReferrer: GalaxyStoreReferrerInfoDto? = null,
    val metaInstallReferrer: MetaReferrerInfoDto? = null,
    val installTimestamp: Long? = null,
) {
    fun getInstallReferrer(): String? {
        return googleInstallReferrer?.referrer
    }

    // Google reports seconds; converted to milliseconds.
    fun getReferrerClickTimestamp(): Long? {
        return googleInstallReferrer?.referrerClickTimestampSeconds?.times(1000)
    }

    /**
     * Uses the same seconds-to-milliseconds scaling as the click timestamp, so 42 becomes 42000.
     */
    fun getInstallBeginTimestamp(): Long? {
        return googleInstallReferrer?.installBeginTimestampSeconds?.times(1000)
    }

    /**
     * Built by hand in the same format a data class would generate, with each nested DTO printed
     * through its own toString.
     */
    override fun toString(): String {
        return "InstallReferrerInfo(googleInstallReferrer=" + googleInstallReferrer +
            ", huaweiInstallReferrer=" + huaweiInstallReferrer +
            ", galaxyStoreInstallReferrer=" + galaxyStoreInstallReferrer +
            ", metaInstallReferrer=" + metaInstallReferrer +
            ", installTimestamp=" + installTimestamp + ')'
    }
}
