/*
 * Wraps one Scope and forwards module loading, replacement, unloading, lookup and closing to it.
 * The reified get and getOrNull read the published scope from inline call sites, so the type comes
 * from the caller.
 */
package co.ab180.airbridge.debris

import java.io.Closeable

class DebrisComponent : Closeable {
    @PublishedApi
    internal val scope = Scope()

    fun loadModule(module: DebrisModule) {
        scope.loadModules(listOf(module))
    }

    fun loadModules(modules: List<DebrisModule>) {
        scope.loadModules(modules)
    }

    fun replaceModules(modules: List<DebrisModule>) {
        scope.replaceModules(modules)
    }

    fun unloadModule(module: DebrisModule) {
        scope.unloadModules(listOf(module))
    }

    fun unloadModules(modules: List<DebrisModule>) {
        scope.unloadModules(modules)
    }

    fun <T> get(clazz: Class<T>, qualifier: Qualifier? = null): T {
        return scope.get(clazz, qualifier)
    }

    inline fun <reified T : Any> get(qualifier: Qualifier? = null): T {
        return scope.get(T::class.java, qualifier)
    }

    /**
     * Any failure from get becomes null, both a missing definition and an exception thrown while
     * building the instance.
     */
    fun <T> getOrNull(clazz: Class<T>, qualifier: Qualifier? = null): T? {
        return runCatching { get(clazz, qualifier) }.getOrNull()
    }

    inline fun <reified T : Any> getOrNull(qualifier: Qualifier? = null): T? {
        return runCatching { get<T>(qualifier) }.getOrNull()
    }

    override fun close() {
        scope.close()
    }
}
