/*
 * Address family keys for the map built by getAddressesByFamily.
 */
package co.ab180.airbridge.device

internal enum class IpVersion {
    IPv4,
    IPv6
}
