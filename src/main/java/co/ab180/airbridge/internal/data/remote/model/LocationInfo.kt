/*
 * Holds a coordinate triple and a Float speed.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.LocationInfoJsonAdapter

/**
 * Unlike the other models this is not a data class, so instances compare by identity and have no
 * copy.
 */
@RuleWith(LocationInfoJsonAdapter::class)
class LocationInfo(
    @field:JsonField("latitude")
    val latitude: Double,
    @field:JsonField("longitude")
    val longitude: Double,
    @field:JsonField("altitude")
    val altitude: Double,
    @field:JsonField("speed")
    val speed: Float,
)
