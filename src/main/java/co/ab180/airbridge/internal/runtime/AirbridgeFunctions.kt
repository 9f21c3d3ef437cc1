/*
 * Declares the internal contract for the SDK's runtime operations, grouped into regions. These
 * cover the SDK and tracking switches, device and user identity, events, deep links, tracking
 * links, the web bridge, push messages, install referrers, advertising IDs and the tracking
 * blocklist. Every method that takes an OnSuccess callback also has an overload that adds a
 * nullable OnFailure. All of these callback methods return a Boolean except createTrackingLink,
 * which returns nothing. An implementation must supply every overload itself, because none of them
 * has a body here.
 */
package co.ab180.airbridge.internal.runtime

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.common.AirbridgeStoreInAppPurchase
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.common.ReferrerDetails

import com.google.firebase.messaging.RemoteMessage

internal interface AirbridgeFunctions {
    // region - Common
    fun initializeSDK(app: Application, option: AirbridgeOption)
    fun enableSDK()
    fun disableSDK()
    fun isSDKEnabled(): Boolean
    fun isTrackingEnabled(): Boolean
    fun startTracking()
    fun stopTracking()
    fun isInAppPurchaseTrackingEnabled(): Boolean
    fun startInAppPurchaseTracking()
    fun stopInAppPurchaseTracking()
    fun fetchAirbridgeGeneratedUUID(onSuccess: OnSuccess<String>): Boolean

    /**
     * Here onFailure has no default, so callers of this form must pass it explicitly, even as
     * null; a call with only onSuccess binds to the one-parameter overload above.
     */
    fun fetchAirbridgeGeneratedUUID(
        onSuccess: OnSuccess<String>,
        onFailure: OnFailure?,
    ): Boolean

    fun fetchDeviceUUID(onSuccess: OnSuccess<String>): Boolean

    fun fetchDeviceUUID(
        onSuccess: OnSuccess<String>,
        onFailure: OnFailure?
    ): Boolean

    fun setDeviceAlias(key: String, value: String)
    fun removeDeviceAlias(key: String)
    fun clearDeviceAlias()

    fun setUserID(id: String)
    fun clearUserID()
    fun setUserEmail(email: String)
    fun clearUserEmail()
    fun setUserPhone(phone: String)
    fun clearUserPhone()
    /**
     * The overload is picked by the value's static type at compile time: 5 binds to Int, 5L to
     * Long, 5f to Float and 5.0 to Double. Changing a literal's form therefore changes which
     * implementation runs.
     */
    fun setUserAttribute(key: String, value: Int)
    fun setUserAttribute(key: String, value: Long)
    fun setUserAttribute(key: String, value: Float)
    fun setUserAttribute(key: String, value: Double)
    fun setUserAttribute(key: String, value: Boolean)
    fun setUserAttribute(key: String, value: String)
    fun removeUserAttribute(key: String)
    fun clearUserAttributes()
    fun setUserAlias(key: String, value: String)
    fun removeUserAlias(key: String)
    fun clearUserAlias()
    fun clearUser()

    fun registerPushToken(token: String)

    fun trackEvent(category: String)
    /**
     * Both attribute maps are nullable and typed Map<String, Any>, so the compiler checks neither
     * the presence of the maps nor the types of their values.
     */
    fun trackEvent(
        category: String,
        semanticAttributes: Map<String, Any>?
    )
    fun trackEvent(
        category: String,
        semanticAttributes: Map<String, Any>?,
        customAttributes: Map<String, Any>?
    )
    fun trackStoreInAppPurchaseEvent(purchase: AirbridgeStoreInAppPurchase)
    fun trackStoreInAppPurchaseEvent(
        purchase: AirbridgeStoreInAppPurchase,
        semanticAttributes: Map<String, Any>?,
        customAttributes: Map<String, Any>?
    )
    /**
     * The single-type form and the list form take the same two nullable maps; the list form lets
     * one call target several event types.
     */
    fun setAdditionalEventAttributes(
        type: AirbridgeEventType,
        semanticAttributes: Map<String, Any>?,
        customAttributes: Map<String, Any>?
    )
    fun setAdditionalEventAttributes(
        types: List<AirbridgeEventType>,
        semanticAttributes: Map<String, Any>?,
        customAttributes: Map<String, Any>?
    )

    fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>): Boolean

    fun handleDeeplink(
        intent: Intent,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?,
    ): Boolean

    fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>): Boolean

    fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean

    /**
     * These forms add a list of AirbridgeInterface values beside the callbacks, and nothing in the
     * signature rules out an empty list.
     */
    fun handleDeferredDeeplink(
        apps: List<AirbridgeInterface>,
        onSuccess: OnSuccess<Uri>
    ): Boolean

    fun handleDeferredDeeplink(
        apps: List<AirbridgeInterface>,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?
    ): Boolean

    /**
     * Unlike handleDeeplink, onSuccess is nullable here, so click(link, null) compiles; the
     * shortest overload takes no callbacks at all.
     */
    fun click(trackingLink: Uri): Boolean
    fun click(trackingLink: Uri, onSuccess: OnSuccess<Unit>?): Boolean
    fun click(trackingLink: Uri, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean
    fun impression(trackingLink: Uri): Boolean
    fun impression(trackingLink: Uri, onSuccess: OnSuccess<Unit>?): Boolean
    fun impression(trackingLink: Uri, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean

    /**
     * The same webToken string is taken by setWebInterface and createWebInterfaceScript, while
     * commands arrive as one raw String.
     */
    fun setWebInterface(webView: WebView, webToken: String)
    fun createWebInterfaceScript(webToken: String, postMessageScript: String): String
    fun handleWebInterfaceCommand(command: String)

    fun isUninstallTrackingNotification(remoteMessage: RemoteMessage): Boolean
    // endregion

    // region - Install Referrer
    fun fetchGoogleInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean

    /**
     * onFailure defaults to null, yet a call with only onSuccess still resolves to the
     * one-parameter overload above, because Kotlin prefers the candidate that needs no default.
     * Overriding implementations inherit this default and may not declare their own.
     */
    fun fetchGoogleInstallReferrerDetails(
        onSuccess: OnSuccess<ReferrerDetails>,
        onFailure: OnFailure? = null
    ): Boolean

    fun fetchHuaweiInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean

    fun fetchHuaweiInstallReferrerDetails(
        onSuccess: OnSuccess<ReferrerDetails>,
        onFailure: OnFailure? = null
    ): Boolean

    fun fetchGalaxyStoreInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean

    fun fetchGalaxyStoreInstallReferrerDetails(
        onSuccess: OnSuccess<ReferrerDetails>,
        onFailure: OnFailure? = null
    ): Boolean

    fun fetchMetaInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean

    fun fetchMetaInstallReferrerDetails(
        onSuccess: OnSuccess<ReferrerDetails>,
        onFailure: OnFailure? = null
    ): Boolean
    // endregion

    // region - Advertising ID
    fun fetchGoogleAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean

    /**
     * The advertising ID fetchers pair a one-parameter overload with a defaulted two-parameter
     * overload, in the same way as the install referrer fetchers.
     */
    fun fetchGoogleAdvertisingIdInfo(
        onSuccess: OnSuccess<AdvertisingIdInfo>,
        onFailure: OnFailure? = null
    ): Boolean

    fun fetchHuaweiAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean

    fun fetchHuaweiAdvertisingIdInfo(
        onSuccess: OnSuccess<AdvertisingIdInfo>,
        onFailure: OnFailure? = null
    ): Boolean

    fun fetchAmazonAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean

    fun fetchAmazonAdvertisingIdInfo(
        onSuccess: OnSuccess<AdvertisingIdInfo>,
        onFailure: OnFailure? = null
    ): Boolean
    // endregion

    // region - Tracking Link
    fun createTrackingLink(
        channel: String,
        option: Map<String, Any>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>
    )

    /**
     * createTrackingLink returns Unit, so the link reaches the caller only through onSuccess and
     * no result comes back from the call itself.
     */
    fun createTrackingLink(
        channel: String,
        option: Map<String, Any>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>,
        onFailure: OnFailure?
    )
    // endregion

    // region - Tracking Blocklist
    fun allowTrackingItem(item: AirbridgeTrackingBlocklist)
    /**
     * Takes the same AirbridgeTrackingBlocklist type as allowTrackingItem, so the two form a pair
     * over one set of items.
     */
    fun blockTrackingItem(item: AirbridgeTrackingBlocklist)
    // endregion
}
