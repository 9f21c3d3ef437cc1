/*
 * Builds one set of facade components that all share the same qualifier name, so every facade
 * resolves its services from the same scope. A static factory also provides an uninstall
 * notification filter that needs no qualifier.
 */
package co.ab180.airbridge.internal.runtime.facade

internal class RuntimeComponents(qualifierName: String) {

    val controller = SdkController(qualifierName)
    val userComponent = UserComponent(qualifierName)
    val deviceComponent = DeviceComponent(qualifierName)
    val webInterfaceComponent = WebInterfaceComponent(qualifierName)
    val pushComponent = PushComponent(qualifierName)
    val eventTracker = EventTracker(qualifierName)
    val trackingLinkTracker = TrackingLinkTracker(qualifierName)
    val deeplinkHandler = DeeplinkHandler(qualifierName)

    companion object {
        // Returns a new filter on each call rather than a shared instance.
        fun uninstallTrackingHandler(): NotificationFilter = UninstallNotificationFilter()
    }
}
