package co.ab180.airbridge.internal.foundation.parser

/**
 * The JSON key of a model field. ParserRegistry hands it to the model's parser, which looks it up
 * by the Kotlin property name through ModelParser.getFieldValue.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class JsonField(val value: String)
