/*
 * Carries an advertising identifier, which may be null, and the limit-ad-tracking flag.
 */
package co.ab180.airbridge.dto

internal data class IdentifierInfoDto(
    val uuid: String?,
    val isLimitAdTracking: Boolean
)
