package co.ab180.airbridge.core.module.data.provider

import co.ab180.airbridge.provider.AsyncProvider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Creates the client from [factory] on the first fetch and keeps its first non-null result;
 * a null result is fetched again next time. close closes the client it created.
 */
internal class CachedProvider<T>(private val factory: () -> AsyncProvider<T>) : AsyncProvider<T> {
    private val mutex = Mutex()
    private var client: AsyncProvider<T>? = null
    private var result: T? = null

    override suspend fun fetch(): T? = mutex.withLock {
        result ?: (client ?: factory().also { client = it }).fetch().also { result = it }
    }

    override fun close() {
        client?.close()
        client = null
    }
}
