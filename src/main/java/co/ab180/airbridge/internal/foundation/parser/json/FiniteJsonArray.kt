/*
 * Wraps JSONArray so that only finite numbers are stored, keeping NaN and infinities out of the
 * serialized output.
 */
package co.ab180.airbridge.internal.foundation.parser.json

import org.json.JSONArray

// Infinite and NaN numbers are silently skipped
class FiniteJsonArray : JSONArray() {
    override fun put(value: Any?): JSONArray {
        // A Float is tested as itself and any other Number as a Double; non-numbers always pass,
        // and a rejected value returns this, so chained puts continue.
        return if (if (value is Float) value.isFinite() else value !is Number || value.toDouble().isFinite()) {
            super.put(value)
        } else {
            this
        }
    }

    override fun put(value: Double): JSONArray {
        return if (!value.isInfinite() && !value.isNaN()) {
            super.put(value)
        } else {
            this
        }
    }
}
