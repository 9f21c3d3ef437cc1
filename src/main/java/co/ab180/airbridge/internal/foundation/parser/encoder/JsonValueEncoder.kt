package co.ab180.airbridge.internal.foundation.parser.encoder

import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.RuleWith

/**
 * Encodes a value that is not a JSON primitive, collection, map or pair: a model with a
 * [RuleWith] parser becomes its JSON object, anything else its string form.
 */
internal object JsonValueEncoder {
    fun encode(value: Any): Any =
        if (value.javaClass.isAnnotationPresent(RuleWith::class.java)) ParserRegistry.toJson(value) else value.toString()
}
