/*
 * String constants that name the click and impression event types.
 */
package co.ab180.airbridge.di

internal object EventType {
    const val CLICK = "click"
    const val IMPRESSION = "impression"
}
