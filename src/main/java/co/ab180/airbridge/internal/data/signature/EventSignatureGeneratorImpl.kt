package co.ab180.airbridge.internal.data.signature

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.units.hash
import co.ab180.airbridge.units.isValidSecret

/**
 * The secret is the app token. Its SHA-256 digest is the secret ID sent in the header, and a body
 * signature is the SHA-256 digest of token, creation time and body.
 */
internal class EventSignatureGeneratorImpl(private val option: AirbridgeOption) : EventSignatureGenerator {

    private val secretId: String? by lazy {
        option.token.hash(option.name).takeIf { it.isValidSecret() }
    }

    override fun createHeaderSignature(): String? = secretId

    override fun createBodySignature(body: String, createdTimeMillis: Long): String? =
        secretId?.let { "${option.token}$createdTimeMillis$body".hash(option.name) }
}
