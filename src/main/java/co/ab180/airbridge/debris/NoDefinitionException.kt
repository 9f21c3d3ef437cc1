/*
 * Thrown by Scope.get when no loaded definition matches type and qualifier.
 */
package co.ab180.airbridge.debris

class NoDefinitionException(message: String) : Exception(message)
