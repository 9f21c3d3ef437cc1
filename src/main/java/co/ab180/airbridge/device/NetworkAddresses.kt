/*
 * Collects the device's IP addresses, tags each with a network type, and orders them Wi-Fi,
 * cellular, VPN, with IPv4 before IPv6 within each type. On Lollipop and later the addresses come
 * from ConnectivityManager network capabilities; on older releases interface names are matched by
 * prefix. getAddressesByFamily builds on getSortedAddresses: it drops loopback and link-local
 * entries and splits the rest into IPv4 and IPv6 string lists that keep the sorted order. A
 * failure during collection quietly ends the scan and keeps whatever was already gathered.
 */
package co.ab180.airbridge.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Collections

internal object NetworkAddresses {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun listConnectivityAddresses(context: Context): List<TypedInetAddress> {
        val result = mutableListOf<TypedInetAddress>()
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networks = manager.allNetworks // Available from SDK 21
            for (network in networks) {
                val caps = manager.getNetworkCapabilities(network) // Available from SDK 21
                val type = when {
                    // The VPN check comes first, so a VPN network that also reports a Wi-Fi or
                    // cellular transport is still typed VPN. Networks with no capabilities or with
                    // another transport are skipped.
                    caps != null && !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) -> NetworkType.VPN
                    caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                    caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
                    else -> continue
                }
                // Every link address of a typed network is added, including loopback and
                // link-local ones, which only getAddressesByFamily filters out.
                manager.getLinkProperties(network) // Available from SDK 21
                    ?.linkAddresses
                    ?.forEach { link ->
                        result += TypedInetAddress(address = link.address, type = type)
                    }
            }
        } catch (_: Throwable) {
            // Ignore and return what was collected
        }
        return result
    }

    private fun listInterfaceAddresses(): List<TypedInetAddress> {
        val result = mutableListOf<TypedInetAddress>()
        try {
            Collections.list(NetworkInterface.getNetworkInterfaces()).forEach { nif ->
                val name = nif.name.lowercase()
                val type = when {
                    // Lowercased interface names are matched by prefix; for example, tun0 is VPN,
                    // wlan0 is Wi-Fi and rmnet_data0 is cellular, while lo or eth0 are skipped.
                    name.startsWith("tun") || name.startsWith("ppp") -> NetworkType.VPN
                    name.startsWith("wlan") -> NetworkType.WIFI
                    name.startsWith("rmnet") || name.startsWith("ccmni") || name.startsWith("pdp") -> NetworkType.CELLULAR
                    else -> return@forEach
                }
                Collections.list(nif.inetAddresses).forEach { address ->
                    result += TypedInetAddress(address = address, type = type)
                }
            }
        } catch (_: Throwable) {
            // Ignore and return what was collected
        }
        return result
    }


    /**
     * Get sorted list of addresses by priority:
     * 1. Network type priority (Wi-Fi > Cellular > VPN)
     * 2. Address family priority (IPv4 > IPv6)
     */
    fun getSortedAddresses(context: Context): List<TypedInetAddress> {
        val addresses = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listConnectivityAddresses(context)
        } else {
            listInterfaceAddresses()
        }

        val networkTypeComparator = compareBy<TypedInetAddress> {
            it.type.getPriority()
        }
        val addressFamilyComparator = compareBy<TypedInetAddress> {
            when (it.address) {
                is Inet4Address -> 0
                is Inet6Address -> 1
                else -> 2
            }
        }
        // Network type decides first and address family breaks ties, so a Wi-Fi IPv6 address with
        // keys (0,1) sorts before a cellular IPv4 address with keys (1,0).
        val finalComparator = Comparator<TypedInetAddress> { addr1, addr2 ->
            val networkResult = networkTypeComparator.compare(addr1, addr2)
            if (networkResult != 0) networkResult else addressFamilyComparator.compare(addr1, addr2)
        }

        // sortedWith is stable, so addresses equal on both keys keep their collection order.
        return addresses.sortedWith(finalComparator)
    }

    /**
     * Get IPv4 and IPv6 addresses separately, filtered and sorted by priority
     * @return Map with IPv4 and IPv6 addresses
     */
    fun getAddressesByFamily(context: Context): Map<IpVersion, List<String>> {
        // Both keys exist from the start, so callers get empty lists rather than missing entries
        // when nothing is found.
        val result = mutableMapOf(
            IpVersion.IPv4 to mutableListOf<String>(),
            IpVersion.IPv6 to mutableListOf<String>()
        )

        getSortedAddresses(context).forEach { typed ->
            // Filter out loopback and link-local addresses
            if (typed.address.isLoopbackAddress || typed.address.isLinkLocalAddress) return@forEach

            val key = when (typed.address) {
                is Inet4Address -> IpVersion.IPv4
                is Inet6Address -> IpVersion.IPv6
                else -> return@forEach
            }

            typed.address.hostAddress?.let { hostAddress ->
                result[key]?.add(hostAddress)
            }
        }

        return result
    }
}
