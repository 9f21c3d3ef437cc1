/*
 * String helpers for URI parsing, UUID format checks, version extraction and query-text splitting.
 */
package co.ab180.airbridge.json

import android.net.Uri
import co.ab180.airbridge.units.Version

fun String.toUri(): Uri {
    return Uri.parse(this)
}

fun String.isUUID(): Boolean {
    return Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}").matches(this)
}

fun String.getVersion(): Version? {
    // Text after the first hyphen is ignored and extra parts are allowed, so "1.2.3-beta" gives
    // 1.2.3 while "1.2" gives null.
    val versionChunk = substringBefore("-").split(".")
    val major = versionChunk.getOrNull(0)?.toIntOrNull() ?: return null
    val minor = versionChunk.getOrNull(1)?.toIntOrNull() ?: return null
    val patch = versionChunk.getOrNull(2)?.toIntOrNull() ?: return null

    return Version(major, minor, patch)
}

fun String.splitQueryParameter(): Map<String, String> {
    // "a=b=c" gives a to "b=c", pieces without "=" are dropped, and a repeated key keeps its last
    // value.
    return split("&")
        .map { it.split("=", limit = 2) }
        .filter { it.size == 2 && it[0].isNotBlank() }
        .associate { it[0] to it[1] }
}
