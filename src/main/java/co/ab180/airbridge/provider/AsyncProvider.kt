package co.ab180.airbridge.provider

import java.io.Closeable

/**
 * A source that produces its value asynchronously; null means nothing could be obtained.
 */
interface AsyncProvider<T> : Closeable {
    suspend fun fetch(): T?
}
