/*
 * Reads and writes ReportPiece, a log level string paired with a LogData payload, as JSON with
 * keys from getFieldValue. The payload is parsed and serialized by the parser that ParserRegistry
 * holds for LogData. This parser therefore needs that rule registered, along with the rules the
 * LogData parser relies on.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.body.LogData
import co.ab180.airbridge.internal.data.remote.body.ReportPiece
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONArray
import org.json.JSONObject

internal class ReportPieceParser : ModelParser<ReportPiece>() {

    override fun parse(jsonObject: JSONObject): ReportPiece {
        return ReportPiece(
            logLevel = jsonObject.getString(getFieldValue("logLevel")),
            data = jsonObject.optJSONObject(getFieldValue("data"))?.let { parseJsonObject<LogData>(it) } ?: parseJsonString<LogData>("{}"),
        )
    }

    override fun toJson(src: ReportPiece): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("logLevel"), src.logLevel)
            put(getFieldValue("data"), ParserRegistry.toJson(src.data))
        }
    }

    // Parses with the registered parser for T; fails if none is registered or it yields no T
    private inline fun <reified T : Any> parseJsonObject(json: JSONObject): T =
        ParserRegistry.getRule(T::class.java)?.parser?.parse(json) as? T ?: throw IllegalAccessException()

    // Parses a JSON string, converting directly for Map and List targets
    private inline fun <reified T : Any> parseJsonString(json: String): T = when (T::class) {
        Map::class -> JsonDeserializer.toMap(JSONObject(json)) as T
        List::class -> JsonDeserializer.toList(JSONArray(json)) as? T ?: throw IllegalAccessException()
        else -> parseJsonObject(JSONObject(json))
    }
}
