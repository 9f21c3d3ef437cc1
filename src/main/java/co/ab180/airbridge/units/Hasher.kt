/*
 * Hex digest of a string's UTF-8 bytes, SHA-256 by default; SHA-256 gives 32 bytes, so 64 hex
 * characters.
 */
package co.ab180.airbridge.units

import co.ab180.airbridge.core.common.log.Logger
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun String.hash(qualifierName: String, algorithm: String = "SHA-256"): String {
    if (this.isEmpty()) {
        return ""
    }
    try {
        val md: MessageDigest = MessageDigest.getInstance(algorithm)
        md.update(this.encodeToByteArray())
        return md.digest().toHex()
    } catch (e: NoSuchAlgorithmException) {
        Logger.LoggerManager.getLogger(qualifierName).e(e)
    } catch (e: InvalidKeyException) {
        Logger.LoggerManager.getLogger(qualifierName).e(e)
    }
    // An unknown algorithm is logged under qualifierName and returns "", the same result as empty
    // input.
    return ""
}
