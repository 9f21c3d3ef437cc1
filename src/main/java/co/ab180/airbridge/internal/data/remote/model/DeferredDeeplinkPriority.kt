/*
 * Wraps the apps list of DeferredDeeplinkPriorityItem entries and names
 * DeferredDeeplinkPriorityAdapter for it.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.DeferredDeeplinkPriorityAdapter

/**
 * The apps list is non-null, though it may hold no items.
 */
@RuleWith(DeferredDeeplinkPriorityAdapter::class)
internal data class DeferredDeeplinkPriority(
    @field:JsonField("apps")
    val apps: List<DeferredDeeplinkPriorityItem>,
)
