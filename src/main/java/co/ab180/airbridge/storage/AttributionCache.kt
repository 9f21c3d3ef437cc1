package co.ab180.airbridge.storage

import co.ab180.airbridge.core.model.attribution.LogCategory

interface AttributionCache {

    var savedSdkVersion: String?

    var isTrackingLimited: Boolean

    var userName: String

    var sessionId: String?

    var sessionStartTime: Long

    var backgroundedTimestamp: Long

    var pushToken: String?

    var isTrackingEnabled: Boolean

    var lastEventTime: Long

    var isAppInForeground: Boolean

    var userId: String?

    var eventBlockListRetryCount: Long

    var userIdUpdatedTimestamp: Long

    var isFirstLaunch: Boolean

    var isLoggingEnabled: Boolean

    fun clearAll()

    val isInitialized: Boolean

    val isDeferredDeeplinkFetched: Boolean

    val deferredDeeplink: String?

    val deferredDeeplinkCategory: String?

    val deferredDeeplinkReferrer: String?

    val deferredDeeplinkError: String?

    fun saveDeferredDeeplink(deeplink: String?, category: LogCategory, referrer: String?)

    fun saveDeferredDeeplinkError(throwable: Throwable)

    var isEventBlockAll: Boolean

    var isOptOut: Boolean

    val deepLink: String?

    val launchCount: Long

    /**
     * The key here may be null, unlike putLongForKey below.
     */
    fun putLong(key: String?, value: Long)

    val previousUrl: String?

    val previousLaunchTime: Long

    fun putLongForKey(key: String, value: Long)

    var installReferrer: String?

    var userEmail: String?

    var userPhone: String?

    var userAliases: Map<String, String>

    /**
     * Only the setters return a Boolean result; the remove and clear members report nothing back.
     */
    fun setUserAlias(key: String, value: String): Boolean

    fun removeUserAlias(key: String)

    fun clearUserAlias()

    /**
     * Values are typed Any, unlike the String-only aliases, device aliases and super properties.
     */
    var userAttributes: Map<String, Any>

    fun setUserAttribute(key: String, value: Any): Boolean

    fun removeUserAttribute(key: String)

    fun clearUserAttributes()

    var superProperties: Map<String, String>

    var deviceAliases: Map<String, String>

    fun setDeviceAlias(key: String, value: String): Boolean

    fun removeDeviceAlias(key: String)

    fun clearDeviceAlias()

    val isFirstSession: Boolean

    fun markInitialized()

    /**
     * When the server last changed its event block list; null until a list was fetched.
     */
    var eventBlockUpdatedTimestamp: Long?

    /**
     * The session ID the event block list was last fetched in.
     */
    var eventBlockSessionId: String?

    fun hasCachedAttribution(): Boolean

    fun getCachedAttribution(): Map<String, String>?

    fun cacheAttribution(attribution: Map<String, String>)

    fun getAttributionToken(): String?

    fun setAttributionFetched(fetched: Boolean)

    /**
     * True until an attribution was fetched, and again while a fetched one is pending delivery.
     */
    fun shouldFetchAttribution(): Boolean

    fun setAttributionPending(pending: Boolean)

    fun isPushTokenPending(): Boolean

    fun setPushTokenPending(pending: Boolean)

    /**
     * The UUID generated for this device on first use and kept since.
     */
    fun getAirbridgeGeneratedUuid(): String

    /**
     * Whether the app held data before the app set ID was collected.
     */
    fun hasDataBeforeAppSetIdCollected(): Boolean
}
