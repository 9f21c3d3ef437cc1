/*
 * Wraps a name in a Qualifier; equal names match the same definition.
 */
package co.ab180.airbridge.debris

fun qualifier(name: String): Qualifier {
    return Qualifier(name)
}
