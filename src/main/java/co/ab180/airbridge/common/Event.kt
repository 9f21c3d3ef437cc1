package co.ab180.airbridge.common

/**
 * An event to track: its category and its semantic and custom attributes.
 */
data class Event(
    val category: String,
    val semanticAttributes: Map<String, Any?>? = null,
    val customAttributes: Map<String, Any?>? = null,
)
