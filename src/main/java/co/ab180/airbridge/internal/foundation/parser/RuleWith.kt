package co.ab180.airbridge.internal.foundation.parser

import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import kotlin.reflect.KClass

/**
 * Names the parser that reads and writes the annotated model. The parser needs a no-argument
 * constructor; ParserRegistry creates one per model class.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class RuleWith(val value: KClass<out ModelParser<*>>)
