/*
 * Definitions compare only value, so equal strings select the same definition.
 */
package co.ab180.airbridge.debris

data class Qualifier(
    val value: String,
)
