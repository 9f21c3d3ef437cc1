package co.ab180.airbridge.internal.runtime.facade

/**
 * Combines all feature interfaces of the SDK runtime.
 */
internal interface SdkFacade :
    TrackingControl,
    InitializerContract,
    DeviceIdentity,
    PushContract,
    NotificationFilter,
    DeeplinkContract,
    WebInterfaceContract,
    EventTrackerContract,
    TrackingLinkContract
