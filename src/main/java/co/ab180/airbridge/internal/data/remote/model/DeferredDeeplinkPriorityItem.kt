/*
 * Holds one app entry with a name, an encrypted click timestamp and a generated UUID, each under
 * its own JsonField key.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.DeferredDeeplinkPriorityItemAdapter

/**
 * All three values are nullable, so callers must handle any of them being absent.
 */
@RuleWith(DeferredDeeplinkPriorityItemAdapter::class)
internal data class DeferredDeeplinkPriorityItem(
    @field:JsonField("appName")
    val appName: String?,
    @field:JsonField("encryptedClickTimestamp")
    val encryptedClickTimestamp: String?,
    @field:JsonField("airbridgeGeneratedUUID")
    val airbridgeGeneratedUUID: String?,
)
