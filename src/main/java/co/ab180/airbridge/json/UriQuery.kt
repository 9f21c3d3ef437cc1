/*
 * Decodes one query parameter's value and splits it into pairs, returning an empty map on any
 * failure.
 */
package co.ab180.airbridge.json

import android.net.Uri
import java.net.URLDecoder

fun Uri.splitQueryParameterValue(key: String): Map<String, String> {
    return try {
        URLDecoder.decode(getQueryParameter(key), "UTF-8")
            .splitQueryParameter()
    } catch (t: Throwable) {
        emptyMap()
    }
}
