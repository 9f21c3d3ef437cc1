package co.ab180.airbridge.internal.platform.vendor.huawei.installreferrer

import android.content.Context
import android.content.Intent
import android.os.IBinder
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.remote.Provider
import co.ab180.airbridge.remote.RemoteProxy
import org.json.JSONObject

/**
 * Reads the Huawei install referrer from the channel info service of HMS Core. Gives null without
 * HMS Core, for an empty answer, or after 10 s.
 */
internal class HuaweiReferrerFetcher(context: Context) : Provider<ReferrerDetails>(context) {

    companion object {
        private const val timeoutMillis = 10000L
        private const val servicePackage = "com.huawei.hwid"
        private const val serviceAction = "com.huawei.android.hms.CHANNEL_SERVICE"
    }

    override fun getTag(): String = "Huawei/InstallReferrerClient"

    override fun getServicePackageName(): String = servicePackage

    override fun createServiceIntent(): Intent = Intent(serviceAction).setPackage(servicePackage)

    override suspend fun fetchFromService(): ReferrerDetails? =
        readFromService(timeoutMillis) { binder ->
            ChannelInfoService(binder).getChannelInfo()
                ?.takeIf { it.isNotEmpty() }
                ?.let { ParserRegistry.getRule(ReferrerDetails::class.java)?.parser?.parse(JSONObject(it)) }
        }

    /**
     * Code 1 answers the channel info as a JSON string.
     */
    private class ChannelInfoService(binder: IBinder) :
        RemoteProxy(binder, "com.huawei.android.hms.ppskit.IPPSChannelInfoService") {

        fun getChannelInfo(): String? {
            val reply = transact(1, newRequestParcel())
            try {
                return reply.readString()
            } finally {
                reply.recycle()
            }
        }
    }
}
