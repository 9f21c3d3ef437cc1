/*
 * Exposes the SDK's public API as static-style calls on Airbridge, and each call is forwarded
 * unchanged to one shared AirbridgeInterface held in INSTANCE. The companion object Interface
 * implements AirbridgeFunctions and adds no logic of its own. Arguments, callbacks and results
 * pass straight through, so all state and any checks live behind INSTANCE. @JvmStatic lets Java
 * code write Airbridge.trackEvent(...) instead of Airbridge.Interface.trackEvent(...), and
 * @JvmField exposes INSTANCE as a plain static field. Because the facade neither queues nor
 * rejects calls, a call made before initializeSDK reaches INSTANCE just like any other call.
 */
package co.ab180.airbridge

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.common.AirbridgeStoreInAppPurchase
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.internal.runtime.AirbridgeFunctions

import com.google.firebase.messaging.RemoteMessage

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Airbridge declares no instance members, so an Airbridge built with its default constructor has
 * nothing to call. All use goes through the companion below.
 */
class Airbridge {
    /**
     * Naming the companion Interface makes Java see it as the static field Airbridge.Interface.
     * Implementing AirbridgeFunctions lets Kotlin code pass Airbridge itself wherever an
     * AirbridgeFunctions value is expected.
     */
    companion object Interface : AirbridgeFunctions {
        @JvmField
        val INSTANCE: AirbridgeInterface = AirbridgeInterface()

        /**
         * No argument checking or ordering logic sits here. The Application and option go to
         * INSTANCE as given, and what a repeated or late call does is decided there.
         */
        @JvmStatic
        override fun initializeSDK(app: Application, option: AirbridgeOption) {
            INSTANCE.initializeSDK(app, option)
        }

        @JvmStatic
        override fun enableSDK() {
            INSTANCE.enableSDK()
        }

        @JvmStatic
        override fun disableSDK() {
            INSTANCE.disableSDK()
        }

        /**
         * Boolean results in this object come back unchanged from INSTANCE, and the facade gives
         * them no meaning of its own.
         */
        @JvmStatic
        override fun isSDKEnabled(): Boolean {
            return INSTANCE.isSDKEnabled()
        }

        @JvmStatic
        override fun isTrackingEnabled(): Boolean {
            return INSTANCE.isTrackingEnabled()
        }

        @JvmStatic
        override fun startTracking() {
            INSTANCE.startTracking()
        }

        @JvmStatic
        override fun stopTracking() {
            INSTANCE.stopTracking()
        }

        @JvmStatic
        override fun isInAppPurchaseTrackingEnabled(): Boolean {
            return INSTANCE.isInAppPurchaseTrackingEnabled()
        }

        @JvmStatic
        override fun startInAppPurchaseTracking() {
            INSTANCE.startInAppPurchaseTracking()
        }

        @JvmStatic
        override fun stopInAppPurchaseTracking() {
            INSTANCE.stopInAppPurchaseTracking()
        }

        @JvmStatic
        override fun allowTrackingItem(item: AirbridgeTrackingBlocklist) {
            INSTANCE.allowTrackingItem(item)
        }

        @JvmStatic
        override fun blockTrackingItem(item: AirbridgeTrackingBlocklist) {
            INSTANCE.blockTrackingItem(item)
        }

        /**
         * Short overloads such as this one call the matching short overload on INSTANCE rather
         * than passing null for onFailure. Any default failure handling is therefore chosen behind
         * INSTANCE, not here.
         */
        @JvmStatic
        override fun fetchAirbridgeGeneratedUUID(onSuccess: OnSuccess<String>): Boolean {
            return INSTANCE.fetchAirbridgeGeneratedUUID(onSuccess)
        }

        @JvmStatic
        override fun fetchAirbridgeGeneratedUUID(onSuccess: OnSuccess<String>, onFailure: OnFailure?): Boolean {
            return INSTANCE.fetchAirbridgeGeneratedUUID(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchDeviceUUID(onSuccess: OnSuccess<String>): Boolean {
            return INSTANCE.fetchDeviceUUID(onSuccess)
        }

        @JvmStatic
        override fun fetchDeviceUUID(onSuccess: OnSuccess<String>, onFailure: OnFailure?): Boolean {
            return INSTANCE.fetchDeviceUUID(onSuccess, onFailure)
        }

        /**
         * Keys and values are handed over exactly as given. No trimming, validation or
         * duplicate-key handling happens in this layer, so the effect of setting an existing key
         * again depends on INSTANCE.
         */
        @JvmStatic
        override fun setDeviceAlias(key: String, value: String) {
            INSTANCE.setDeviceAlias(key, value)
        }

        @JvmStatic
        override fun removeDeviceAlias(key: String) {
            INSTANCE.removeDeviceAlias(key)
        }

        @JvmStatic
        override fun clearDeviceAlias() {
            INSTANCE.clearDeviceAlias()
        }

        @JvmStatic
        override fun setUserID(id: String) {
            INSTANCE.setUserID(id)
        }

        @JvmStatic
        override fun clearUserID() {
            INSTANCE.clearUserID()
        }

        @JvmStatic
        override fun setUserEmail(email: String) {
            INSTANCE.setUserEmail(email)
        }

        @JvmStatic
        override fun clearUserEmail() {
            INSTANCE.clearUserEmail()
        }

        @JvmStatic
        override fun setUserPhone(phone: String) {
            INSTANCE.setUserPhone(phone)
        }

        @JvmStatic
        override fun clearUserPhone() {
            INSTANCE.clearUserPhone()
        }

        /**
         * Six typed overloads (Int, Long, Float, Double, Boolean, String) each forward to the
         * overload of the same type on INSTANCE. Kotlin picks one from the argument's static type,
         * so setUserAttribute("age", 5) reaches the Int version, ("age", 5L) the Long version and
         * ("age", 5.0) the Double version.
         */
        @JvmStatic
        override fun setUserAttribute(key: String, value: Int) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun setUserAttribute(key: String, value: Long) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun setUserAttribute(key: String, value: Float) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun setUserAttribute(key: String, value: Double) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun setUserAttribute(key: String, value: Boolean) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun setUserAttribute(key: String, value: String) {
            INSTANCE.setUserAttribute(key, value)
        }

        /**
         * Removing one key and clearing all attributes are separate forwards; nothing here tracks
         * which keys were set.
         */
        @JvmStatic
        override fun removeUserAttribute(key: String) {
            INSTANCE.removeUserAttribute(key)
        }

        @JvmStatic
        override fun clearUserAttributes() {
            INSTANCE.clearUserAttributes()
        }

        @JvmStatic
        override fun setUserAlias(key: String, value: String) {
            INSTANCE.setUserAlias(key, value)
        }

        @JvmStatic
        override fun removeUserAlias(key: String) {
            INSTANCE.removeUserAlias(key)
        }

        @JvmStatic
        override fun clearUserAlias() {
            INSTANCE.clearUserAlias()
        }

        /**
         * clearUser is a single forward of its own and does not call the separate clear methods
         * above. Its exact scope is decided by INSTANCE.
         */
        @JvmStatic
        override fun clearUser() {
            INSTANCE.clearUser()
        }

        @JvmStatic
        override fun registerPushToken(token: String) {
            INSTANCE.registerPushToken(token)
        }

        /**
         * Each shorter trackEvent overload calls the shorter overload on INSTANCE, not the
         * three-argument one, so this layer never supplies nulls for the missing maps.
         */
        @JvmStatic
        override fun trackEvent(category: String) {
            INSTANCE.trackEvent(category)
        }

        @JvmStatic
        override fun trackEvent(category: String, semanticAttributes: Map<String, Any>?) {
            INSTANCE.trackEvent(category, semanticAttributes)
        }

        /**
         * Both attribute maps are nullable and are passed by reference as they are. This layer
         * makes no copy, so a caller that changes a map after the call shares that map with
         * whatever INSTANCE kept.
         */
        @JvmStatic
        override fun trackEvent(
            category: String,
            semanticAttributes: Map<String, Any>?,
            customAttributes: Map<String, Any>?
        ) {
            INSTANCE.trackEvent(category, semanticAttributes, customAttributes)
        }

        @JvmStatic
        override fun trackStoreInAppPurchaseEvent(purchase: AirbridgeStoreInAppPurchase) {
            INSTANCE.trackStoreInAppPurchaseEvent(purchase)
        }

        /**
         * There is no two-map-less-one overload for purchases. A caller who wants only semantic
         * attributes passes null for customAttributes.
         */
        @JvmStatic
        override fun trackStoreInAppPurchaseEvent(
            purchase: AirbridgeStoreInAppPurchase,
            semanticAttributes: Map<String, Any>?,
            customAttributes: Map<String, Any>?
        ) {
            INSTANCE.trackStoreInAppPurchaseEvent(purchase, semanticAttributes, customAttributes)
        }

        @JvmStatic
        override fun setAdditionalEventAttributes(
            type: AirbridgeEventType,
            semanticAttributes: Map<String, Any>?,
            customAttributes: Map<String, Any>?
        ) {
            INSTANCE.setAdditionalEventAttributes(type, semanticAttributes, customAttributes)
        }

        /**
         * The list form is forwarded whole instead of being split into calls to the single-type
         * form. An empty list, or a list with repeated types, reaches INSTANCE unchanged.
         */
        @JvmStatic
        override fun setAdditionalEventAttributes(
            types: List<AirbridgeEventType>,
            semanticAttributes: Map<String, Any>?,
            customAttributes: Map<String, Any>?
        ) {
            INSTANCE.setAdditionalEventAttributes(types, semanticAttributes, customAttributes)
        }

        /**
         * The Boolean comes back at once, while the Uri arrives later through onSuccess. The
         * callbacks are passed without wrapping, so the thread they run on is set by INSTANCE.
         */
        @JvmStatic
        override fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>): Boolean {
            return INSTANCE.handleDeeplink(intent, onSuccess)
        }

        @JvmStatic
        override fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean {
            return INSTANCE.handleDeeplink(intent, onSuccess, onFailure)
        }

        @JvmStatic
        override fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>): Boolean {
            return INSTANCE.handleDeferredDeeplink(onSuccess)
        }

        @JvmStatic
        override fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>, onFailure: OnFailure?): Boolean {
            return INSTANCE.handleDeferredDeeplink(onSuccess, onFailure)
        }

        @JvmStatic
        override fun handleDeferredDeeplink(apps: List<AirbridgeInterface>, onSuccess: OnSuccess<Uri>): Boolean {
            // Unlike the other short overloads, this one calls the three-argument form with null
            // for onFailure.
            return INSTANCE.handleDeferredDeeplink(apps, onSuccess, null)
        }

        /**
         * apps is a list of other AirbridgeInterface objects passed as-is alongside this facade's
         * own INSTANCE. An empty list is not special-cased here.
         */
        @JvmStatic
        override fun handleDeferredDeeplink(
            apps: List<AirbridgeInterface>,
            onSuccess: OnSuccess<Uri>,
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.handleDeferredDeeplink(apps, onSuccess, onFailure)
        }

        /**
         * In click and impression, onSuccess is nullable, unlike in the deeplink and fetch
         * methods. A caller can therefore report a tracking link with no callback at all, and this
         * one-argument form forwards to the one-argument form on INSTANCE.
         */
        @JvmStatic
        override fun click(trackingLink: Uri): Boolean {
            return INSTANCE.click(trackingLink)
        }

        @JvmStatic
        override fun click(trackingLink: Uri, onSuccess: OnSuccess<Unit>?): Boolean {
            return INSTANCE.click(trackingLink, onSuccess)
        }

        @JvmStatic
        override fun click(trackingLink: Uri, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean {
            return INSTANCE.click(trackingLink, onSuccess, onFailure)
        }

        @JvmStatic
        override fun impression(trackingLink: Uri): Boolean {
            return INSTANCE.impression(trackingLink)
        }

        @JvmStatic
        override fun impression(trackingLink: Uri, onSuccess: OnSuccess<Unit>?): Boolean {
            return INSTANCE.impression(trackingLink, onSuccess)
        }

        @JvmStatic
        override fun impression(trackingLink: Uri, onSuccess: OnSuccess<Unit>?, onFailure: OnFailure?): Boolean {
            return INSTANCE.impression(trackingLink, onSuccess, onFailure)
        }

        /**
         * The three web-interface methods form one group of forwards: the WebView and token go
         * over as given, the script string is returned from INSTANCE unchanged, and commands are
         * handed over unparsed.
         */
        @JvmStatic
        override fun setWebInterface(webView: WebView, webToken: String) {
            INSTANCE.setWebInterface(webView, webToken)
        }

        @JvmStatic
        override fun createWebInterfaceScript(webToken: String, postMessageScript: String): String {
            return INSTANCE.createWebInterfaceScript(webToken, postMessageScript)
        }

        @JvmStatic
        override fun handleWebInterfaceCommand(command: String) {
            INSTANCE.handleWebInterfaceCommand(command)
        }

        /**
         * Each install-referrer source (Google, Huawei, Galaxy Store, Meta) has its own pair of
         * overloads. The facade does not try one source after another; each pair reaches only the
         * same-named method on INSTANCE.
         */
        @JvmStatic
        override fun fetchGoogleInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean {
            return INSTANCE.fetchGoogleInstallReferrerDetails(onSuccess)
        }

        @JvmStatic
        override fun fetchGoogleInstallReferrerDetails(
            onSuccess: OnSuccess<ReferrerDetails>,
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchGoogleInstallReferrerDetails(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchHuaweiInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean {
            return INSTANCE.fetchHuaweiInstallReferrerDetails(onSuccess)
        }

        @JvmStatic
        override fun fetchHuaweiInstallReferrerDetails(
            onSuccess: OnSuccess<ReferrerDetails>,
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchHuaweiInstallReferrerDetails(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchGalaxyStoreInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean {
            return INSTANCE.fetchGalaxyStoreInstallReferrerDetails(onSuccess)
        }

        @JvmStatic
        override fun fetchGalaxyStoreInstallReferrerDetails(
            onSuccess: OnSuccess<ReferrerDetails>,
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchGalaxyStoreInstallReferrerDetails(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchMetaInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails>): Boolean {
            return INSTANCE.fetchMetaInstallReferrerDetails(onSuccess)
        }

        @JvmStatic
        override fun fetchMetaInstallReferrerDetails(
            onSuccess: OnSuccess<ReferrerDetails>,
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchMetaInstallReferrerDetails(onSuccess, onFailure)
        }

        /**
         * The advertising-ID fetchers follow the same pattern, with one pair of overloads per
         * provider and results delivered as AdvertisingIdInfo through onSuccess.
         */
        @JvmStatic
        override fun fetchGoogleAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean {
            return INSTANCE.fetchGoogleAdvertisingIdInfo(onSuccess)
        }

        @JvmStatic
        override fun fetchGoogleAdvertisingIdInfo(
            onSuccess: OnSuccess<AdvertisingIdInfo>,
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchGoogleAdvertisingIdInfo(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchHuaweiAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean {
            return INSTANCE.fetchHuaweiAdvertisingIdInfo(onSuccess)
        }

        @JvmStatic
        override fun fetchHuaweiAdvertisingIdInfo(
            onSuccess: OnSuccess<AdvertisingIdInfo>,
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchHuaweiAdvertisingIdInfo(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchAmazonAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>): Boolean {
            return INSTANCE.fetchAmazonAdvertisingIdInfo(onSuccess)
        }

        @JvmStatic
        override fun fetchAmazonAdvertisingIdInfo(
            onSuccess: OnSuccess<AdvertisingIdInfo>,
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchAmazonAdvertisingIdInfo(onSuccess, onFailure)
        }

        /**
         * This method takes Firebase's RemoteMessage, so code that compiles against this facade
         * needs the Firebase messaging classes available. The check itself runs in INSTANCE.
         */
        @JvmStatic
        override fun isUninstallTrackingNotification(remoteMessage: RemoteMessage): Boolean {
            return INSTANCE.isUninstallTrackingNotification(remoteMessage)
        }

        /**
         * createTrackingLink is declared to return Unit, so the return here only passes back Unit.
         * The created link reaches the caller solely through onSuccess.
         */
        @JvmStatic
        override fun createTrackingLink(
            channel: String,
            option: Map<String, Any>,
            onSuccess: OnSuccess<AirbridgeTrackingLink>
        ) {
            return INSTANCE.createTrackingLink(channel, option, onSuccess)
        }

        /**
         * With onFailure present, failures can be reported to the caller. Passing null here
         * forwards null as-is instead of falling back to the three-argument form.
         */
        @JvmStatic
        override fun createTrackingLink(
            channel: String,
            option: Map<String, Any>,
            onSuccess: OnSuccess<AirbridgeTrackingLink>,
            onFailure: OnFailure?
        ) {
            return INSTANCE.createTrackingLink(channel, option, onSuccess, onFailure)
        }
    }
}
