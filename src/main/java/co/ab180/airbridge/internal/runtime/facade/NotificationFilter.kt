package co.ab180.airbridge.internal.runtime.facade

import com.google.firebase.messaging.RemoteMessage

/**
 * Implementations decide from the message alone; no other state is passed in.
 */
internal interface NotificationFilter {

    /**
     * Check a RemoteMessage whether this push notification is UninstallTracking or not.
     * @param remoteMessage : The RemoteMessage data dispatched from FCMservice.
     * @return isUninstallTracking
     */
    fun isUninstallTrackingNotification(remoteMessage: RemoteMessage): Boolean
}
