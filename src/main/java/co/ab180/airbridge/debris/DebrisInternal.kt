/*
 * Empty internal class with no members, constructor body or behavior.
 */
package co.ab180.airbridge.debris

internal class DebrisInternal
