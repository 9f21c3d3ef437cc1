package co.ab180.airbridge.debris

/**
 * Throws IllegalStateException if already started; stopDebris must run before starting again.
 */
@DebrisDsl
fun startDebris(
    declaration: DebrisApplication.() -> Unit,
): DebrisApplication {
    return DebrisContext.start(declaration)
}

/**
 * Closes every loaded module's beans and allows a new start; does nothing when not started.
 */
@DebrisDsl
fun stopDebris() {
    DebrisContext.stop()
}

/**
 * Load all given module
 * @param module to load
 * @see DebrisComponent.loadModules
 */
internal fun loadModule(module: DebrisModule) {
    loadModules(listOf(module))
}

/**
 * Load all given modules
 * @param modules to load
 * @see DebrisComponent.loadModules
 */
internal fun loadModules(modules: List<DebrisModule>) {
    // Throws IllegalStateException through DebrisContext when nothing has been started.
    DebrisContext.loadModules(modules)
}

/**
 * Unload all given module
 * @param module to unload
 * @see DebrisComponent.unloadModules
 */
internal fun unloadModule(module: DebrisModule) {
    unloadModules(listOf(module))
}

/**
 * Unload all given modules
 * @param modules to unload
 * @see DebrisComponent.unloadModules
 */
internal fun unloadModules(modules: List<DebrisModule>) {
    // Throws IllegalStateException through DebrisContext when nothing has been started.
    DebrisContext.unloadModules(modules)
}
