/*
 * Creates a new DebrisModule and runs the declaration block on it.
 */
package co.ab180.airbridge.debris

@DebrisModuleDsl
fun module(
    debrisDeclaration: DebrisModule.() -> Unit,
): DebrisModule {
    return DebrisModule().apply(debrisDeclaration)
}
