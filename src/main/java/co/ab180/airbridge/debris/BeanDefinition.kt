/*
 * Holds one dependency recipe and lazily builds, caches and closes its single instance. Scope.get
 * selects it through matches, which compares type name and qualifier value, then calls resolve,
 * which runs the recipe once under a lock on the recipe lambda; close flags it closed and releases
 * the cached instance.
 */
package co.ab180.airbridge.debris

import android.os.Build
import java.io.Closeable

@PublishedApi
internal class BeanDefinition<T>(
    private val clazz: Class<*>,
    private val definition: (Scope) -> T,
    private val qualifier: Qualifier? = null,
    private val primaryType: String = clazz.name,
) : Closeable {
    private var instance: T? = null
    private var closed = false

    /**
     * Closeable is tried first; AutoCloseable exists only from API 19, so older devices leave
     * other objects open.
     */
    private fun closeInstance(target: Any?) {
        when {
            target is Closeable -> target.close()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> (target as? AutoCloseable)?.close()
        }
    }

    fun matches(type: String, qualifier: Qualifier?): Boolean {
        // A null qualifier matches only definitions declared without one.
        return type == primaryType && this.qualifier?.value == qualifier?.value
    }

    fun resolve(scope: Scope): T {
        synchronized(definition) {
            if (instance == null) {
                instance = definition(scope)

                // If the definition was closed before this instance was created, close the instance now
                if (closed) {
                    kotlin.runCatching { closeInstance(instance) }
                }
            }

            @Suppress("UNCHECKED_CAST")
            return instance as T
        }
    }

    override fun close() {
        val target = synchronized(definition) {
            if (closed) return
            closed = true

            instance
        }

        closeInstance(target)
    }

    override fun toString(): String {
        val qualifierValue = qualifier?.value ?: return primaryType

        return "$primaryType($qualifierValue)"
    }
}
