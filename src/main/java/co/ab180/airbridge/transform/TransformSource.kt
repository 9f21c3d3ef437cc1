package co.ab180.airbridge.transform

/**
 * A source of JSON text that the json transform functions read into models, maps or lists.
 */
interface TransformSource {
    fun toJsonString(): String
}
