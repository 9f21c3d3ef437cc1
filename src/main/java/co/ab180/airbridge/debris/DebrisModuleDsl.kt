/*
 * DSL marker limiting implicit outer-receiver access inside module declarations.
 */
package co.ab180.airbridge.debris

@DslMarker
internal annotation class DebrisModuleDsl()
