package co.ab180.airbridge.provider

import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.dto.IdentifierInfoDto

/**
 * Identifier source implemented by GoogleIdentifierProvider over GoogleAdvertisingIdClient.
 */
internal interface GoogleIdentifierSource : AsyncProvider<IdentifierInfoDto>
