/*
 * Returned by define; holds the module the definition went into.
 */
package co.ab180.airbridge.debris

@DebrisModuleDsl
data class ModuleDefinition @PublishedApi internal constructor(internal val module: DebrisModule)
