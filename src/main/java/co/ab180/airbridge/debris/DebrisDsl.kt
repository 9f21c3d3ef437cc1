/*
 * DSL marker: nested marked lambdas cannot implicitly reach outer receivers.
 */
package co.ab180.airbridge.debris

@DslMarker
internal annotation class DebrisDsl
