package co.ab180.airbridge.remote

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Client of a store's install referrer service: binds it, asks for this app's referrer Bundle over
 * [InstallReferrerServiceProxy] and turns it into a record. Gives null without the store, when it
 * has no referrer for this app, or after 10 s.
 */
internal abstract class InstallReferrerServiceClient<T>(
    context: Context,
    private val tag: String,
    private val servicePackage: String,
    private val serviceAction: String,
    private val serviceDescriptor: String,
) : Provider<T>(context) {

    protected abstract fun toRecord(bundle: Bundle): T

    override fun getTag(): String = tag

    override fun getServicePackageName(): String = servicePackage

    override fun createServiceIntent(): Intent = Intent(serviceAction).setPackage(servicePackage)

    override suspend fun fetchFromService(): T? =
        readFromService(10000L) { binder ->
            InstallReferrerServiceProxy(binder, serviceDescriptor)
                .getInstallReferrer(context.packageName)
                ?.let(::toRecord)
        }
}
