package co.ab180.airbridge.internal.foundation.parser.rule

import co.ab180.airbridge.internal.foundation.parser.json.FiniteJsonObject
import org.json.JSONObject

@PublishedApi internal abstract class ModelParser<T> {
    private var parseInfo: Map<String, String>? = null

    fun setParseInfo(classParseInfo: Map<String, String>) {
        parseInfo = classParseInfo
    }

    /**
     * Convert JSONObject to property value class
     *
     *
     *
     * @param jsonObject JSONObject to be parsed.
     * @return Property object of the parser.
     */
    abstract fun parse(jsonObject: JSONObject): T

    /**
     * Converts any class's property object to JSONObject.
     *
     *
     *
     * @param src Property object to be converted to JSONObject.
     * @return JSONObject converted object.
     */
    abstract fun toJson(src: T): JSONObject
    /**
     * Subclasses build output through this so NaN and infinite numbers are skipped instead of
     * making org.json throw.
     */
    protected fun createJsonObject(): JSONObject {
        return FiniteJsonObject()
    }

    /**
     * Returns an empty string when no parse info was set or the field has no entry, so callers
     * never see null.
     */
    protected fun getFieldValue(fieldName: String): String {
        return if (parseInfo == null) {
            ""
        } else parseInfo!![fieldName] ?: ""
    }
}
