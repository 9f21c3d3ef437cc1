/*
 * Pairs an address with the network type used to rank it.
 */
package co.ab180.airbridge.device

import java.net.InetAddress

internal data class TypedInetAddress(
    val address: InetAddress,
    val type: NetworkType,
)
