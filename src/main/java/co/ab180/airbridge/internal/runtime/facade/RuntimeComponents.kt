package co.ab180.airbridge.internal.runtime.facade

/**
 * Builds every component with the same qualifier, so all of them resolve their dependencies for
 * one SDK instance.
 */
internal class RuntimeComponents(qualifierName: String) {

    val core = SdkController(qualifierName)
    val user = UserComponent(qualifierName)
    val event = DeviceComponent(qualifierName)
    val session = WebInterfaceComponent(qualifierName)
    val push = PushComponent(qualifierName)
    val deeplink = EventTracker(qualifierName)
    val commerce = TrackingLinkTracker(qualifierName)
    val attribution = DeeplinkHandler(qualifierName)

    companion object {
        val fallback: UninstallNotificationFilterApi = UninstallNotificationFilter()
    }
}
