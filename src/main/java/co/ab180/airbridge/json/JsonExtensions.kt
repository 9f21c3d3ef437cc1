/*
 * Reads typed values from org.json containers by casting the stored value rather than coercing it.
 * Nested objects and arrays are handed to ParserRegistry rules or JsonDeserializer. The get
 * variants fall back to defaults when the matching opt variant yields null.
 */
package co.ab180.airbridge.json

import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import org.json.JSONArray
import org.json.JSONObject

/**
 * A missing key or a non-String value gives null, so a stored number is never turned into text.
 */
fun JSONObject.optNullableString(name: String): String? =
    this.opt(name) as? String

fun JSONObject.optNullableBoolean(name: String): Boolean? =
    this.opt(name) as? Boolean

/**
 * Any Number subtype is accepted and then converted, so 3.9 read through optNullableInt truncates
 * to 3.
 */
private fun JSONObject.optNullableNumber(name: String): Number? =
    this.opt(name) as? Number

fun JSONObject.optNullableInt(name: String): Int? =
    this.optNullableNumber(name)?.toInt()

fun JSONObject.optNullableLong(name: String): Long? =
    this.optNullableNumber(name)?.toLong()

fun JSONObject.optNullableFloat(name: String): Float? =
    this.optNullableNumber(name)?.toFloat()

fun JSONObject.optNullableDouble(name: String): Double? =
    this.optNullableNumber(name)?.toDouble()

fun JSONObject.optFloat(name: String): Float =
    this.optNullableNumber(name)?.toFloat() ?: 0.0f

inline fun <reified T> JSONObject.optObject(name: String): T? =
    this.optJSONObject(name)?.let {
        // A nested object with no registered rule, or one that parses to null or to a non-T value,
        // throws IllegalAccessException. Only a missing or non-object key returns null.
        ParserRegistry.getRule(T::class.java)?.parser?.parse(it) as? T
            ?: throw IllegalAccessException()
    }

inline fun <reified T> JSONObject.getObject(name: String): T =
    this.optObject<T?>(name) ?: run {
        // Falls back to a value parsed from an empty JSON object, or an empty array for a List
        val json = "{}"
        when (T::class) {
            Map::class -> JsonDeserializer.toNonNullMap(JSONObject(json)) as T
            List::class -> JsonDeserializer.toNonNullList(JSONArray()) as? T
                ?: throw IllegalAccessException()
            else -> ParserRegistry.getRule(T::class.java)?.parser?.parse(JSONObject(json)) as? T
                ?: throw IllegalAccessException()
        }
    }

fun JSONObject.optMap(name: String): Map<String, Any>? =
    this.optJSONObject(name)?.let { JsonDeserializer.toNonNullMap(it) }

/**
 * An empty array gives null rather than an empty list, and elements that are not T are silently
 * dropped.
 */
inline fun <reified T> JSONObject.optArray(name: String): List<T>? =
    this.optJSONArray(name)
        ?.takeIf { it.length() > 0 }
        ?.let { JsonDeserializer.toNonNullList(it) }
        ?.filterIsInstance<T>()

inline fun <reified T> JSONObject.getArray(name: String): List<T> =
    this.optArray(name) ?: emptyList()

/**
 * With nullCheck set, an explicit JSON null comes back as Kotlin null instead of the
 * JSONObject.NULL sentinel.
 */
fun JSONObject.opt(key: String, nullCheck: Boolean): Any? =
    if (nullCheck && this.isNull(key)) null else this.opt(key)

fun JSONArray.optElement(index: Int, nullCheck: Boolean): Any? =
    if (nullCheck && this.isNull(index)) null else this.opt(index)
