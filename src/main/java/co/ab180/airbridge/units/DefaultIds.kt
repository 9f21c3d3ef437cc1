/*
 * Holds one UUID-shaped constant; const val inlines it at every use.
 */
package co.ab180.airbridge.units

object DefaultIds {
    const val ZERO_UUID = "00000000-0000-0000-0000-000000000000"
}
