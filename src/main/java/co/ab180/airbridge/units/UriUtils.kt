/*
 * Query-string helpers for android.net.Uri: list the parameter names without throwing, rebuild a
 * URI with one key dropped or replaced, and test for an http or https link.
 */
package co.ab180.airbridge.units

import android.net.Uri

fun Uri.safeGetQueryParameterNames(): Set<String> {
    return try {
        // queryParameterNames throws for opaque URIs such as mailto: ones, and any error here
        // yields an empty set.
        this.queryParameterNames ?: emptySet()
    } catch (_: Throwable) {
        emptySet()
    }
}

fun Uri.removeQueryParameter(key: String): Uri {
    // The other parameters are added back in the order queryParameterNames lists them, keeping
    // every repeated value of a name.
    val builder = buildUpon().clearQuery()
    queryParameterNames.forEach { name ->
        if (name != key) {
            getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
    }
    return builder.build()
}

/**
 * Replace key-value pair from url. That key may has different value or empty.
 * If key doesn't exists, add key-value pair.
 */
fun Uri.replaceQueryParameter(key: String, newValue: String?): Uri {
    val builder = buildUpon().clearQuery()
    queryParameterNames.forEach { name ->
        if (name != key) {
            getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
    }
    // The key always moves to the end: "?k=old&x=1" with key k and value "v" becomes "?x=1&k=v".
    builder.appendQueryParameter(key, newValue)
    return builder.build()
}

fun Uri.isWebScheme(): Boolean {
    val scheme = this.scheme
    val host = this.host
    if (scheme.isNullOrEmpty() || host.isNullOrEmpty()) {
        return false
    }
    return scheme.lowercase() == "http" || scheme.lowercase() == "https"
}
