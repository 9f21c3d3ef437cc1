package co.ab180.airbridge

import android.app.Activity

/**
 * Lets an app give the deeplink of an opened activity when it is not the intent's data. A
 * non-empty string returned here is handled as the activity's deeplink.
 */
fun interface AirbridgeLifecycleIntegration {
    fun getDataString(activity: Activity): String?
}
