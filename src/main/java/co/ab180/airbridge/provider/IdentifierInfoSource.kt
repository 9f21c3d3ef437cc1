/*
 * Marks a source that suspends to yield IdentifierInfoDto values, as AmazonIdentifierProvider
 * implements it.
 */
package co.ab180.airbridge.provider

import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.dto.IdentifierInfoDto

internal interface IdentifierInfoSource : AsyncProvider<IdentifierInfoDto>
