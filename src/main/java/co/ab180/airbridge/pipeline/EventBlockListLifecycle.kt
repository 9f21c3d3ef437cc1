/*
 * Callbacks a block list fetcher receives, plus start, stop and close.
 */
package co.ab180.airbridge.pipeline

import java.io.Closeable

interface EventBlockListLifecycle : Closeable {

    fun onResponseHeaderOutdated()

    fun onNewSession()

    fun start()

    fun stop()

}
