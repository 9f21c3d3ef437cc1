/*
 * Holds one stored event row (id, numeric type, creation time, JSON body, optional secret id and
 * signature); toString prints every field.
 */
package co.ab180.airbridge.storage.event

data class EventEntity(
    val eventUUID: String,
    val eventType: Int,
    val createdAt: Long,
    val bodyString: String,
    val secretId: String? = null,
    val signature: String? = null
) {

    override fun toString(): String {
        return "EventEntityModel(eventUUID=$eventUUID, eventType=$eventType, createdAt=$createdAt, bodyString=$bodyString, secretId=$secretId, signature=$signature)"
    }
}
