/*
 * Keeps the loaded modules and resolves lookups against them. get walks modules in load order and
 * each module's definitions, returns the first match's instance and passes itself to resolve so
 * recipes can fetch their own dependencies; a miss throws NoDefinitionException.
 */
package co.ab180.airbridge.debris

import java.io.Closeable
import java.util.concurrent.CopyOnWriteArrayList

class Scope : Closeable {
    /**
     * Copy-on-write lets lookups iterate a snapshot while modules are added or removed.
     */
    @PublishedApi
    internal val modules = CopyOnWriteArrayList<DebrisModule>()

    @DebrisModuleDsl
    fun loadModules(modules: List<DebrisModule>) {
        this.modules.addAll(modules)
    }

    @DebrisModuleDsl
    fun replaceModules(modules: List<DebrisModule>) {
        this.modules.clear()
        this.modules.addAll(modules)
    }

    @DebrisModuleDsl
    fun unloadModules(modules: List<DebrisModule>) {
        // Every listed module is closed, loaded here or not; remove drops only its first
        // occurrence.
        modules.forEach { module ->
            module.close()
        }

        modules.forEach { module ->
            this.modules.remove(module)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(clazz: Class<T>, qualifier: Qualifier? = null): T {
        val name = clazz.name

        for (module in modules) {
            for (definition in module.definitions) {
                if (!definition.matches(name, qualifier)) continue

                return (definition.resolve(this)
                    ?: throw NoDefinitionException("Definition not found : ${clazz.name}")) as T
            }
        }

        throw NoDefinitionException("Definition not found : ${clazz.name}")
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : Any> get(qualifier: Qualifier? = null): T {
        val name = T::class.java.name

        for (module in modules) {
            for (definition in module.definitions) {
                if (!definition.matches(name, qualifier)) continue

                return (definition.resolve(this)
                    ?: throw NoDefinitionException("Definition not found : ${T::class.java.name}")) as T
            }
        }

        throw NoDefinitionException("Definition not found : ${T::class.java.name}")
    }

    override fun close() {
        modules.forEach { module ->
            module.close()
        }
        modules.clear()
    }
}
