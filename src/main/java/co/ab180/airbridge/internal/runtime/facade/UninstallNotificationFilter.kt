/*
 * Tells uninstall-tracking pushes apart from other pushes by their data payload.
 */
package co.ab180.airbridge.internal.runtime.facade

import com.google.firebase.messaging.RemoteMessage

internal class UninstallNotificationFilter : NotificationFilter {

    override fun isUninstallTrackingNotification(remoteMessage: RemoteMessage): Boolean {
        // Only the key's presence counts; its value is ignored.
        return remoteMessage.data.containsKey(UNINSTALL_TRACKING_KEY)
    }

    companion object {
        private const val UNINSTALL_TRACKING_KEY = "airbridge-uninstall-tracking"
    }
}
