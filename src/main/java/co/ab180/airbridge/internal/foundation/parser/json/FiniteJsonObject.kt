/*
 * Wraps JSONObject so that puts with NaN or infinite numbers leave the object untouched, which
 * means the key is simply absent from the output.
 */
package co.ab180.airbridge.internal.foundation.parser.json

import org.json.JSONObject

// Infinite and NaN numbers are silently skipped
class FiniteJsonObject : JSONObject() {
    override fun put(name: String, value: Any?): JSONObject {
        // For example, put("x", Float.NaN) adds no "x" key, while put("x", "NaN") stores the
        // string, because only Number values are tested.
        return if (if (value is Float) value.isFinite() else value !is Number || value.toDouble().isFinite()) {
            super.put(name, value)
        } else {
            this
        }
    }

    override fun put(name: String, value: Double): JSONObject {
        return if (!value.isInfinite() && !value.isNaN()) {
            super.put(name, value)
        } else {
            this
        }
    }
}
