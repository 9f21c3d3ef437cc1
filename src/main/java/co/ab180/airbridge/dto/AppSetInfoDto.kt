/*
 * Carries one App Set ID along with the scope value the App Set client reported.
 */
package co.ab180.airbridge.dto

internal data class AppSetInfoDto(
    val appSetIDScope: Int,
    val appSetID: String
)
