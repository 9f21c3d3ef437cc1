package co.ab180.airbridge.remote

import android.os.Bundle
import android.os.IBinder

/**
 * Client side of an install referrer service: code 1 takes a Bundle holding the asking app's
 * package name and answers a Bundle of referrer values, or none.
 */
internal class InstallReferrerServiceProxy(binder: IBinder, descriptor: String) : RemoteProxy(binder, descriptor) {

    companion object {
        private const val TRANSACTION_GET_INSTALL_REFERRER = 1
        private const val KEY_PACKAGE_NAME = "package_name"
    }

    fun getInstallReferrer(packageName: String): Bundle? {
        val data = newRequestParcel()
        data.writeInt(1)
        Bundle().apply { putString(KEY_PACKAGE_NAME, packageName) }.writeToParcel(data, 0)
        val reply = transact(TRANSACTION_GET_INSTALL_REFERRER, data)
        try {
            return if (reply.readInt() != 0) Bundle.CREATOR.createFromParcel(reply) else null
        } finally {
            reply.recycle()
        }
    }
}
