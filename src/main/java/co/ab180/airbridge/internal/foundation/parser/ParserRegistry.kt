package co.ab180.airbridge.internal.foundation.parser

import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds the parser of a model class from its [RuleWith] annotation and gives the parser the
 * property-name to JSON-key map built from the class's [JsonField] fields. Rules are cached per
 * class.
 */
@PublishedApi
internal object ParserRegistry {

    @PublishedApi
    internal class Rule<T>(val parser: ModelParser<T>)

    private val rules = ConcurrentHashMap<Class<*>, Rule<*>>()

    /**
     * Returns null when the class has no [RuleWith] annotation.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getRule(clazz: Class<T>): Rule<T>? {
        rules[clazz]?.let { return it as Rule<T> }
        val ruleWith = clazz.getAnnotation(RuleWith::class.java) ?: return null
        val parser = ruleWith.value.java.getDeclaredConstructor().newInstance() as ModelParser<T>
        parser.setParseInfo(
            clazz.declaredFields.mapNotNull { field ->
                field.getAnnotation(JsonField::class.java)?.let { field.name to it.value }
            }.toMap()
        )
        return (rules.putIfAbsent(clazz, Rule(parser)) ?: rules.getValue(clazz)) as Rule<T>
    }

    /**
     * Writes a model with the parser of its class; throws IllegalAccessException when the class
     * has none.
     */
    @Suppress("UNCHECKED_CAST")
    fun toJson(value: Any): JSONObject {
        val rule = getRule(value.javaClass) as Rule<Any>? ?: throw IllegalAccessException()
        return rule.parser.toJson(value)
    }
}
