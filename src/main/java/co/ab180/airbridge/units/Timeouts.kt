/*
 * Timeout tiers in milliseconds, typed as Int: 60, 30, 15 and 3 seconds.
 */
package co.ab180.airbridge.units

internal object Timeouts {
    const val TIMEOUT_LONG_MS = 60_000
    const val TIMEOUT_MEDIUM_MS = 30_000
    const val TIMEOUT_SHORT_MS = 15_000
    const val TIMEOUT_MIN_MS = 3_000
}
