/*
 * Screen size as three Ints; DeviceStateImpl fills width and height in pixels, and density in dpi,
 * from the display metrics.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.ScreenInfoAdapter

@RuleWith(ScreenInfoAdapter::class)
data class ScreenInfo(
    @field:JsonField("width")
    val width: Int,
    @field:JsonField("height")
    val height: Int,
    @field:JsonField("density")
    val density: Int,
)
