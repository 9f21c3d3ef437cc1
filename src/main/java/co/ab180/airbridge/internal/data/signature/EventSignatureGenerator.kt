package co.ab180.airbridge.internal.data.signature

/**
 * Signs stored events so the server can check that a body was not changed after it was stored.
 */
internal interface EventSignatureGenerator {

    /**
     * The ID of the secret the body signatures are made with; null when there is none.
     */
    fun createHeaderSignature(): String?

    /**
     * The signature of [body] created at [createdTimeMillis]; null when there is no secret.
     */
    fun createBodySignature(body: String, createdTimeMillis: Long): String?
}
