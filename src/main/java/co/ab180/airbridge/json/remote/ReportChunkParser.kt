/*
 * Converts a ReportChunk, a list of ReportPiece entries under one logs key, to and from JSON. Each
 * entry is parsed by the parser registered for ReportPiece in ParserRegistry, and toJson turns the
 * list back into an array with the toJSONArray helper.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.body.ReportChunk
import co.ab180.airbridge.internal.data.remote.body.ReportPiece
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import co.ab180.airbridge.json.toJSONArray
import org.json.JSONArray
import org.json.JSONObject

internal class ReportChunkParser : ModelParser<ReportChunk>() {

    override fun parse(jsonObject: JSONObject): ReportChunk {
        return ReportChunk(
            logs = (jsonObject.opt(getFieldValue("logs")) as? JSONArray)?.let { array ->
                val list = ArrayList<ReportPiece>()
                for (i in 0 until array.length()) {
                    // Entries that are not JSON objects are skipped
                    (array.get(i) as? JSONObject)?.let {
                        list.add(
                            ParserRegistry.getRule(ReportPiece::class.java)?.parser?.parse(it) as? ReportPiece
                                ?: throw IllegalAccessException()
                        )
                    }
                }
                list
            } ?: emptyList(),
        )
    }

    override fun toJson(src: ReportChunk): JSONObject {
        return createJsonObject().apply {
            put(getFieldValue("logs"), src.logs.toJSONArray())
        }
    }
}
