package co.ab180.airbridge.internal.runtime.facade

/**
 * Combines all feature interfaces of the SDK runtime.
 */
internal interface SdkFacade :
    TrackingControl,
    UserApi,
    DeviceIdentity,
    PushApi,
    NotificationFilter,
    DeeplinkContract,
    WebInterfaceApi,
    EventTrackerContract,
    TrackingLinkContract
