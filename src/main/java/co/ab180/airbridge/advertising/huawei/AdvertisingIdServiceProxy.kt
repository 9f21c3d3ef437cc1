package co.ab180.airbridge.advertising.huawei

import android.os.IBinder
import co.ab180.airbridge.remote.RemoteProxy

/**
 * Client side of the open device identifier service: code 1 answers the OAID, code 2 whether its
 * tracking is limited. Each read is one blocking binder call.
 */
internal class AdvertisingIdServiceProxy(binder: IBinder) : RemoteProxy(binder, DESCRIPTOR) {

    companion object {
        private const val DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService"
        private const val TRANSACTION_GET_OAID = 1
        private const val TRANSACTION_IS_OAID_TRACK_LIMITED = 2
    }

    val id: String
        get() {
            val reply = transact(TRANSACTION_GET_OAID, newRequestParcel())
            try {
                return reply.readString().orEmpty()
            } finally {
                reply.recycle()
            }
        }

    val isLimitAdTrackingEnabled: Boolean
        get() {
            val reply = transact(TRANSACTION_IS_OAID_TRACK_LIMITED, newRequestParcel())
            try {
                return reply.readInt() != 0
            } finally {
                reply.recycle()
            }
        }
}
