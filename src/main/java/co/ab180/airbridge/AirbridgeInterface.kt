/*
 * Exposes the SDK's public calls as one object bound to a single AirbridgeInstance, to which most
 * methods forward after writing a debug log line. Construction fixes the object's key: the init
 * block stores qualifierName() as the instance's key and registers a logger under that same name,
 * and every later method looks the logger up by that name. Shorter overloads fill missing
 * callbacks or attributes with null and route to the fullest overload, which alone logs and
 * delegates. Clearing and removing methods reuse the matching setters with a null value. A few
 * methods reshape their arguments before delegating, by wrapping events, converting links to
 * strings or choosing a store constant.
 */
package co.ab180.airbridge

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import co.ab180.airbridge.core.model.attribution.AttributionData
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.common.AirbridgeStoreInAppPurchase
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.Event
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.internal.data.remote.model.EventScope
import co.ab180.airbridge.internal.runtime.AirbridgeFunctions
import co.ab180.airbridge.internal.runtime.AirbridgeInstance
import co.ab180.airbridge.internal.runtime.StoreNames
import co.ab180.airbridge.internal.runtime.util.nameFor

import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.Deferred

/**
 * The interface that contains public APIs which associate with [AirbridgeInstance]
 *
 * Most of the calls will be delegated directly to underlying [AirbridgeInstance] instance.
 */
open class AirbridgeInterface internal constructor(
    internal val instance: AirbridgeInstance
) : AirbridgeFunctions {

    /**
     * Public constructor that gives each new object its own fresh AirbridgeInstance; the internal
     * primary constructor lets module code supply an existing one instead.
     */
    constructor() : this(AirbridgeInstance())

    /**
     * Runs once per object, after the instance property is set, so both calls below see the same
     * key. qualifierName() uses toString(), so a subclass override of toString is invoked here
     * before that subclass's own properties are initialized.
     */
    init {
        instance.instanceKey = qualifierName()
        // Registers logging settings under the key that every method below passes to getLogger.
        // The settings name is built by nameFor from the runtime class, so a subclass passes its
        // own class rather than AirbridgeInterface.
        Logger.LoggerManager.register(qualifierName(), Logger.LogSettings(nameFor(this::class.java)))
    }

    /**
     * Hands the Application and option to the instance. The logger fetched here is the one
     * registered in init, which has always run by the time any method can be called.
     */
    final override fun initializeSDK(app: Application, option: AirbridgeOption) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{initializeSDK} is called")
        instance.initialize(app, option)
    }

    final override fun enableSDK() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{enableSDK} is called")
        instance.enableSDK()
    }

    final override fun disableSDK() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{disableSDK} is called")
        instance.disableSDK()
    }

    /**
     * Returns the instance's isEnabled property as is; the only thing added here is the debug log
     * line.
     */
    final override fun isSDKEnabled(): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{isSDKEnabled} is called")
        return instance.isEnabled
    }

    final override fun isTrackingEnabled(): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{isTrackingEnabled} is called")
        return instance.isTrackingEnabled
    }

    final override fun startTracking() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{startTracking} is called")
        instance.startTracking()
    }

    final override fun stopTracking() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{stopTracking} is called")
        instance.stopTracking()
    }

    final override fun isInAppPurchaseTrackingEnabled(): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{isInAppPurchaseTrackingEnabled} is called")
        return instance.isInAppPurchaseTrackingEnabled
    }

    final override fun startInAppPurchaseTracking() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{startInAppPurchaseTracking} is called")
        instance.startInAppPurchaseTracking()
    }

    final override fun stopInAppPurchaseTracking() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{stopInAppPurchaseTracking} is called")
        instance.stopInAppPurchaseTracking()
    }

    /**
     * Logs the item's value field for readability and passes the item itself, unchanged, to the
     * instance.
     */
    final override fun allowTrackingItem(item: AirbridgeTrackingBlocklist) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{allowTrackingItem} is called: {${item.value}}")
        instance.allowTrackingItem(item)
    }

    final override fun blockTrackingItem(item: AirbridgeTrackingBlocklist) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{blockTrackingItem} is called: {${item.value}}")
        instance.blockTrackingItem(item)
    }

    /**
     * Convenience overload that supplies no failure callback. Its Boolean comes from the
     * two-argument form, which returns whatever the instance reports.
     */
    final override fun fetchAirbridgeGeneratedUUID(onSuccess: OnSuccess<String>): Boolean {
        return fetchAirbridgeGeneratedUUID(onSuccess, null)
    }

    final override fun fetchAirbridgeGeneratedUUID(onSuccess: OnSuccess<String>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchAirbridgeGeneratedUUID} is called")
        return instance.fetchAirbridgeGeneratedUUID(onSuccess, onFailure)
    }

    final override fun fetchDeviceUUID(onSuccess: OnSuccess<String>): Boolean {
        return fetchDeviceUUID(onSuccess, null)
    }

    final override fun fetchDeviceUUID(onSuccess: OnSuccess<String>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchDeviceUUID} is called")
        return instance.fetchDeviceUUID(onSuccess, onFailure)
    }

    final override fun setDeviceAlias(key: String, value: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setDeviceAlias} is called: {$key} {$value}")
        instance.setDeviceAlias(key, value)
    }

    final override fun removeDeviceAlias(key: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{removeDeviceAlias} is called: {$key}")
        instance.removeDeviceAlias(key)
    }

    final override fun clearDeviceAlias() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{clearDeviceAlias} is called")
        instance.clearDeviceAlias()
    }

    final override fun setUserID(id: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserID} is called: {$id}")
        instance.setUserID(id)
    }

    /**
     * Clearing is expressed as setting null through the same instance setter that setUserID uses,
     * so both paths meet in one place. The same pattern is used for email, phone, single
     * attributes and single aliases below.
     */
    final override fun clearUserID() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{clearUserID} is called")
        instance.setUserID(null)
    }

    final override fun setUserEmail(email: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserEmail} is called: {$email}")
        instance.setUserEmail(email)
    }

    final override fun clearUserEmail() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{clearUserEmail} is called")
        instance.setUserEmail(null)
    }

    final override fun setUserPhone(phone: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserPhone} is called: {$phone}")
        instance.setUserPhone(phone)
    }

    final override fun clearUserPhone() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{clearUserPhone} is called")
        instance.setUserPhone(null)
    }

    /**
     * Each setUserAttribute overload accepts one value type and forwards it to the instance
     * overload of the same type, so the type chosen at the call site is the one that reaches the
     * instance. For example, passing 5 picks the Int form, while 5L picks the Long form.
     */
    final override fun setUserAttribute(key: String, value: Int) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserAttribute} is called: {$key} {$value}")
        instance.setUserAttribute(key, value)
    }

    final override fun setUserAttribute(key: String, value: Long) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserAttribute} is called: {$key} {$value}")
        instance.setUserAttribute(key, value)
    }

    final override fun setUserAttribute(key: String, value: Float) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserAttribute} is called: {$key} {$value}")
        instance.setUserAttribute(key, value)
    }

    final override fun setUserAttribute(key: String, value: Double) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserAttribute} is called: {$key} {$value}")
        instance.setUserAttribute(key, value)
    }

    final override fun setUserAttribute(key: String, value: Boolean) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserAttribute} is called: {$key} {$value}")
        instance.setUserAttribute(key, value)
    }

    final override fun setUserAttribute(key: String, value: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserAttribute} is called: {$key} {$value}")
        instance.setUserAttribute(key, value)
    }

    /**
     * Removing a single key reuses setUserAttribute with a null value. clearUserAttributes below
     * instead has its own instance call for dropping all keys.
     */
    final override fun removeUserAttribute(key: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{removeUserAttribute} is called: {$key}")
        instance.setUserAttribute(key, null)
    }

    final override fun clearUserAttributes() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{clearUserAttributes} is called")
        instance.clearUserAttributes()
    }

    final override fun setUserAlias(key: String, value: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setUserAlias} is called: {$key} {$value}")
        instance.setUserAlias(key, value)
    }

    final override fun removeUserAlias(key: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{removeUserAlias} is called: {$key}")
        instance.setUserAlias(key, null)
    }

    final override fun clearUserAlias() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{clearUserAlias} is called")
        instance.clearUserAlias()
    }

    final override fun clearUser() {
        Logger.LoggerManager.getLogger(qualifierName()).d("{clearUser} is called")
        instance.clearUser()
    }

    final override fun registerPushToken(token: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{registerPushToken} is called: {$token}")
        instance.registerPushToken(token)
    }

    /**
     * The one- and two-argument forms fill the missing attribute maps with null and route through
     * the three-argument form, so logging and event building happen only there.
     */
    final override fun trackEvent(category: String) {
        return trackEvent(category, null, null)
    }

    final override fun trackEvent(category: String, semanticAttributes: Map<String, Any>?) {
        return trackEvent(category, semanticAttributes, null)
    }

    final override fun trackEvent(
        category: String,
        semanticAttributes: Map<String, Any>?,
        customAttributes: Map<String, Any>?
    ) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{trackEvent} is called: {$category} {$semanticAttributes} {$customAttributes}")
        // Builds an Event from the category and both maps, passed as given with nulls included.
        // Every event sent from this public method carries the EventScope.USER scope.
        instance.trackEvent(EventScope.USER, Event(category, semanticAttributes, customAttributes))
    }

    final override fun trackStoreInAppPurchaseEvent(purchase: AirbridgeStoreInAppPurchase) {
        return trackStoreInAppPurchaseEvent(purchase, null, null)
    }

    final override fun trackStoreInAppPurchaseEvent(
        purchase: AirbridgeStoreInAppPurchase,
        semanticAttributes: Map<String, Any>?,
        customAttributes: Map<String, Any>?
    ) {
        Logger.LoggerManager.getLogger(qualifierName()).d(
            "{trackStoreInAppPurchaseEvent} is called: {${purchase.purchase}} {$semanticAttributes} {$customAttributes}"
        )
        // Unlike trackEvent, the purchase and maps go to a dedicated instance method rather than
        // being wrapped in an Event here.
        instance.trackStoreInAppPurchaseEvent(purchase, semanticAttributes, customAttributes)
    }

    final override fun setAdditionalEventAttributes(
        type: AirbridgeEventType,
        semanticAttributes: Map<String, Any>?,
        customAttributes: Map<String, Any>?
    ) {
        // Wraps the single type in a one-element list, so both overloads reach the instance
        // through the list form. For example, passing one type T sends listOf(T).
        return setAdditionalEventAttributes(listOf(type), semanticAttributes, customAttributes)
    }

    final override fun setAdditionalEventAttributes(
        types: List<AirbridgeEventType>,
        semanticAttributes: Map<String, Any>?,
        customAttributes: Map<String, Any>?
    ) {
        Logger.LoggerManager.getLogger(qualifierName()).d(
            "{setAdditionalEventAttributes} is called: type={$types}, " +
                    "semanticAttributes={$semanticAttributes}, " +
                    "customAttributes={$customAttributes}"
        )
        instance.setAdditionalEventAttributes(types, semanticAttributes, customAttributes)
    }

    /**
     * Expression-bodied overload whose Boolean result comes straight from the three-argument form
     * with a null failure callback.
     */
    final override fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>) =
        handleDeeplink(intent, onSuccess, null)

    final override fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{handleDeeplink} is called")
        return instance.handleDeeplink(intent, onSuccess, onFailure)
    }

    final override fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>) =
        handleDeferredDeeplink(onSuccess, null)

    final override fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{handleDeferredDeeplink} is called")
        return instance.handleDeferredDeeplink(onSuccess, onFailure)
    }

    final override fun handleDeferredDeeplink(apps: List<AirbridgeInterface>, onSuccess: OnSuccess<Uri>) =
        handleDeferredDeeplink(apps, onSuccess, null)

    /**
     * Resolves a deferred deep link across several interface objects. This object is always part
     * of the list handed to the instance.
     */
    final override fun handleDeferredDeeplink(
        apps: List<AirbridgeInterface>,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?
    ): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{handleDeferredDeeplink} is called")
        // apps.contains uses equals, which compares identity unless a subclass overrides it. When
        // this object is missing, the list is copied and this object appended, so the caller's
        // list stays unchanged. For example, called on c with [a, b], the instance receives [a, b,
        // c]; called on a with [a, b], it receives [a, b] itself. An empty list becomes a list
        // holding only this object.
        val appsWithDefaultApp =
            if (!apps.contains(this)) apps.toMutableList().apply { add(this@AirbridgeInterface) } else apps

        return instance.handleDeferredDeeplink(appsWithDefaultApp, onSuccess, onFailure)
    }

    /**
     * Internal accessor, with no log line, that hands back the instance's Deferred for attribution
     * data so module code can await it.
     */
    internal fun getAttributionDeferred(): Deferred<AttributionData> {
        return instance.getAttributionDeferred()
    }

    /**
     * Both shorter click overloads pass null for the callbacks they lack. Their result is the
     * Boolean from the three-argument form.
     */
    final override fun click(trackingLink: Uri) = click(trackingLink, null, null)

    final override fun click(trackingLink: Uri, onSuccess: OnSuccess<Unit>?) = click(trackingLink, onSuccess, null)

    final override fun click(trackingLink: Uri, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{click} is called")
        // The Uri is turned into its string form here, so the instance receives text rather than a
        // Uri object.
        return instance.click(trackingLink.toString(), onSuccess, onFailure)
    }

    final override fun impression(trackingLink: Uri) = impression(trackingLink, null, null)

    final override fun impression(trackingLink: Uri, onSuccess: OnSuccess<Unit>?) = impression(trackingLink, onSuccess, null)

    /**
     * Mirrors click, including the Uri to string conversion, but forwards to the instance's
     * impression method.
     */
    final override fun impression(trackingLink: Uri, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{impression} is called")
        return instance.impression(trackingLink.toString(), onSuccess, onFailure)
    }

    /**
     * Passes the WebView and token on as given; the log line records both.
     */
    final override fun setWebInterface(webView: WebView, webToken: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{setWebInterface} is called: {$webView} {$webToken}")
        instance.setWebInterface(webView, webToken)
    }

    final override fun createWebInterfaceScript(webToken: String, postMessageScript: String): String {
        Logger.LoggerManager.getLogger(qualifierName()).d("{createWebInterfaceScript} is called: {$webToken} {$postMessageScript}")
        return instance.createWebInterfaceScript(webToken, postMessageScript)
    }

    /**
     * The command string is forwarded without parsing, so interpreting it is left entirely to the
     * instance.
     */
    final override fun handleWebInterfaceCommand(command: String) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{handleWebInterfaceCommand} is called: {$command}")
        instance.handleWebInterfaceCommand(command)
    }

    /**
     * Returns the instance's verdict for the message without inspecting the message here.
     */
    final override fun isUninstallTrackingNotification(remoteMessage: RemoteMessage): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{isUninstallTrackingNotification} is called: {$remoteMessage}")
        return instance.isUninstallTrackingNotification(remoteMessage)
    }

    final override fun fetchGoogleInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean {
        return fetchGoogleInstallReferrerDetails(onSuccess, null)
    }

    /**
     * Each referrer fetch pair differs only in the StoreNames constant it chooses, and all of them
     * share one instance method. This form passes StoreNames.GOOGLE, and the Huawei, Galaxy Store
     * and Meta forms below pass their own constants.
     */
    final override fun fetchGoogleInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchGoogleInstallReferrerDetails} is called")
        return instance.fetchReferrerDetails(StoreNames.GOOGLE, onSuccess, onFailure)
    }

    final override fun fetchHuaweiInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean {
        return fetchHuaweiInstallReferrerDetails(onSuccess, null)
    }

    final override fun fetchHuaweiInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchHuaweiInstallReferrerDetails} is called")
        return instance.fetchReferrerDetails(StoreNames.HUAWEI, onSuccess, onFailure)
    }

    final override fun fetchGalaxyStoreInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean {
        return fetchGalaxyStoreInstallReferrerDetails(onSuccess, null)
    }

    final override fun fetchGalaxyStoreInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchGalaxyStoreInstallReferrerDetails} is called")
        return instance.fetchReferrerDetails(StoreNames.GALAXY_STORE, onSuccess, onFailure)
    }

    final override fun fetchMetaInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean {
        return fetchMetaInstallReferrerDetails(onSuccess, null)
    }

    final override fun fetchMetaInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchMetaInstallReferrerDetails} is called")
        return instance.fetchReferrerDetails(StoreNames.META, onSuccess, onFailure)
    }

    /**
     * Like the referrer fetches, the advertising ID fetches share one instance method and pick the
     * store by StoreNames constant. Only the two-argument forms write a log line.
     */
    final override fun fetchGoogleAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean {
        return fetchGoogleAdvertisingIdInfo(onSuccess, null)
    }

    final override fun fetchGoogleAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchGoogleAdvertisingIdInfo} is called")
        return instance.fetchAdvertisingIdInfo(StoreNames.GOOGLE, onSuccess, onFailure)
    }

    final override fun fetchHuaweiAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean {
        return fetchHuaweiAdvertisingIdInfo(onSuccess, null)
    }

    final override fun fetchHuaweiAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchHuaweiAdvertisingIdInfo} is called")
        return instance.fetchAdvertisingIdInfo(StoreNames.HUAWEI, onSuccess, onFailure)
    }

    final override fun fetchAmazonAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean {
        return fetchAmazonAdvertisingIdInfo(onSuccess, null)
    }

    final override fun fetchAmazonAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>, onFailure: OnFailure?): Boolean {
        Logger.LoggerManager.getLogger(qualifierName()).d("{fetchAmazonAdvertisingIdInfo} is called")
        return instance.fetchAdvertisingIdInfo(StoreNames.AMAZON, onSuccess, onFailure)
    }
    
    /**
     * Supplies a null failure callback and routes to the four-argument form; channel and option
     * pass through unchanged.
     */
    final override fun createTrackingLink(
        channel: String,
        option: Map<String, Any>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>
    ) = createTrackingLink(channel, option, onSuccess, null)
    
    /**
     * Logs only the method name, not the channel or option, then forwards all four arguments. The
     * created link is delivered through the callbacks rather than returned.
     */
    final override fun createTrackingLink(
        channel: String,
        option: Map<String, Any>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>,
        onFailure: OnFailure?
    ) {
        Logger.LoggerManager.getLogger(qualifierName()).d("{createTrackingLink} is called")
        return instance.createTrackingLink(channel, option, onSuccess, onFailure)
    }

    /**
     * Returns this object's toString(), the key used both for the instance and for logger lookup.
     * Unless a subclass overrides toString, this is the default form of class name plus hash code,
     * so it follows this object rather than its contents. Because the key is recomputed on every
     * call, an override must return the same text each time, or later getLogger lookups would use
     * a key that init never registered.
     */
    internal fun qualifierName(): String {
        return this.toString()
    }
}
