/*
 * Lower priority values sort first: Wi-Fi, then cellular, then VPN.
 */
package co.ab180.airbridge.device

internal enum class NetworkType(private val priority: Int) {
    WIFI(0),
    CELLULAR(1),
    VPN(2);

    fun getPriority() = priority
}
