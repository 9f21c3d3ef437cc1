/*
 * Marks a source that suspends to yield AppSetInfoDto values, as AppSetIdProvider implements it.
 */
package co.ab180.airbridge.provider

import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.dto.AppSetInfoDto

internal interface AppSetInfoSource : AsyncProvider<AppSetInfoDto>
