package co.ab180.airbridge.remote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.provider.AsyncProvider
import co.ab180.airbridge.worker.CoroutineResumeUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Client of a service in another app, reached over a bound binder. Subclasses name the service and
 * read their value in [fetchFromService]; the connection is released after the first callback,
 * when the wait for it is cancelled, or on [close].
 */
abstract class Provider<T>(protected val context: Context) : AsyncProvider<T> {

    private var connection: ServiceConnection? = null

    abstract fun getTag(): String

    abstract fun getServicePackageName(): String

    abstract fun createServiceIntent(): Intent

    open fun isServiceInstalled(): Boolean = try {
        context.packageManager.getPackageInfo(getServicePackageName(), 0)
        true
    } catch (ignore: PackageManager.NameNotFoundException) {
        false
    }

    abstract suspend fun fetchFromService(): T?

    override suspend fun fetch(): T? = fetchFromService()

    /**
     * Binds the service and hands its binder to [onConnected] once connected. Returns false when
     * the service is not installed or cannot be bound, so no callback will come.
     */
    protected fun bindService(onConnected: (IBinder) -> Unit): Boolean {
        if (!isServiceInstalled()) return false
        close()
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder) {
                try {
                    onConnected(service)
                } catch (e: Throwable) {
                    Logger.LoggerManager.getLogger(getTag()).warn("Failed to read from ${getServicePackageName()}", e)
                } finally {
                    unbind(this)
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        return try {
            synchronized(this) { connection = serviceConnection }
            context.bindService(createServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE).also { bound ->
                if (!bound) unbind(serviceConnection)
            }
        } catch (e: Throwable) {
            Logger.LoggerManager.getLogger(getTag()).warn("Failed to bind ${getServicePackageName()}", e)
            unbind(serviceConnection)
            false
        }
    }

    /**
     * Binds the service and reads one value from its binder with [read]. Gives null when the
     * service is missing, the read fails or no answer comes within [timeoutMillis].
     */
    protected suspend fun <R> readFromService(timeoutMillis: Long, read: (IBinder) -> R?): R? =
        withTimeoutOrNull(timeoutMillis) {
            suspendCancellableCoroutine<R?> { cont ->
                if (!bindService { binder ->
                        val value = try {
                            read(binder)
                        } catch (e: Throwable) {
                            Logger.LoggerManager.getLogger(getTag()).warn("Failed to read from ${getServicePackageName()}", e)
                            null
                        }
                        CoroutineResumeUtil.resumeSafely(cont, value)
                    }) {
                    CoroutineResumeUtil.resumeSafely(cont, null)
                }
                // A timeout releases a binding whose service never connected.
                cont.invokeOnCancellation { close() }
            }
        }

    private fun unbind(serviceConnection: ServiceConnection) {
        synchronized(this) {
            if (connection !== serviceConnection) return
            connection = null
        }
        try {
            context.unbindService(serviceConnection)
        } catch (ignore: Throwable) {
        }
    }

    override fun close() {
        synchronized(this) { connection }?.let(::unbind)
    }
}
