/*
 * Closeable contract for pausing and resuming event block list fetching.
 */
package co.ab180.airbridge.pipeline

import java.io.Closeable

internal interface EventBlockListObserver : Closeable {
    fun pauseFetching()
    fun resumeFetching()
}
