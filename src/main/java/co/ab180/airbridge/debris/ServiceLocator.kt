/*
 * Static lookups on the global component for Java callers. inject defers the lookup until the Lazy
 * is first read, so it may be declared before start; getOrNull also turns the not-started error
 * into null.
 */
package co.ab180.airbridge.debris

object ServiceLocator {
    @JvmStatic
    @DebrisModuleDsl
    fun <T> inject(clazz: Class<T>, qualifier: Qualifier? = null): Lazy<T> {
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DebrisContext.component.get(clazz, qualifier)
        }
    }

    @JvmStatic
    @DebrisModuleDsl
    fun <T> get(clazz: Class<T>, qualifier: Qualifier? = null): T {
        return DebrisContext.component.get(clazz, qualifier)
    }

    @JvmStatic
    @DebrisModuleDsl
    fun <T> getOrNull(clazz: Class<T>, qualifier: Qualifier? = null): T? {
        return runCatching { DebrisContext.component.getOrNull(clazz, qualifier) }.getOrNull()
    }
}
