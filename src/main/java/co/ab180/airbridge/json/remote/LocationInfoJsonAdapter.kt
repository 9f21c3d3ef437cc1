/*
 * Converts LocationInfo to and from a JSONObject of latitude, longitude, altitude and speed.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.json.optFloat
import co.ab180.airbridge.internal.data.remote.model.LocationInfo
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject

internal class LocationInfoJsonAdapter : ModelParser<LocationInfo>() {
    override fun parse(jsonObject: JSONObject): LocationInfo {
        // Missing or non-numeric coordinates default to 0.0 here, not to the NaN that optDouble
        // returns without a default.
        val latitude = jsonObject.optDouble(getFieldValue("latitude"), 0.0)
        val longitude = jsonObject.optDouble(getFieldValue("longitude"), 0.0)
        val altitude = jsonObject.optDouble(getFieldValue("altitude"), 0.0)
        val speed = jsonObject.optFloat(getFieldValue("speed"))

        return LocationInfo(
            latitude = latitude,
            longitude = longitude,
            altitude = altitude,
            speed = speed
        )
    }

    override fun toJson(src: LocationInfo): JSONObject {
        return createJsonObject().apply {
            // org.json's put for a double rejects NaN and infinite values with JSONException, so
            // such a coordinate makes toJson throw.
            put(getFieldValue("latitude"), src.latitude)
            put(getFieldValue("longitude"), src.longitude)
            put(getFieldValue("altitude"), src.altitude)
            put(getFieldValue("speed"), src.speed)
        }
    }
}
