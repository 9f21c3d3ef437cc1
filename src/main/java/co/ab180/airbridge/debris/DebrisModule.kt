/*
 * Groups bean definitions declared through define and closes them together when unloaded.
 */
package co.ab180.airbridge.debris

import co.ab180.airbridge.core.common.log.Logger
import java.io.Closeable

class DebrisModule : Closeable {
    @PublishedApi
    internal val definitions = HashSet<BeanDefinition<*>>()

    @DebrisModuleDsl
    inline fun <reified T : Any> define(
        qualifier: Qualifier? = null,
        noinline definition: Scope.() -> T,
    ): ModuleDefinition {
        // The key is the declared T, not the runtime class: define<Foo> { FooImpl() } answers
        // get<Foo> only.
        definitions.add(BeanDefinition(T::class.java, definition, qualifier))
        return ModuleDefinition(this)
    }

    /**
     * A failing bean is logged and the rest still close.
     */
    override fun close() {
        definitions.forEach { bean ->
            kotlin.runCatching { bean.close() }.exceptionOrNull()?.also { thr ->
                Logger.LoggerManager.getLogger("DebrisModule").e("Failed to close bean: $bean", thr)
            }
        }
    }
}
