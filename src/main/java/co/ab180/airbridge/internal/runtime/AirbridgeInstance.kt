/*
 * Runs one SDK instance identified by instanceKey. Each public call is checked against two atomic
 * flags, initialized and enabled, and then passed to runtime components that are looked up in
 * ServiceLocator under that key. initialize must run first. Before that, gated calls log a warning
 * and return Unit or a default. enableSDK and disableSDK flip the enabled flag and load or unload
 * modules through the injected RuntimeInitializer and StartupTask. When a component is not
 * registered, the null-safe chains fall through to Unit, false, an empty string or an UNAVAILABLE
 * attribution.
 */
package co.ab180.airbridge.internal.runtime

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import co.ab180.airbridge.AirbridgeInterface
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.core.model.attribution.AttributionData
import co.ab180.airbridge.core.data.model.result.ResultCodes
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.lifecycle.deeplink.LifecycleIntegration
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
import co.ab180.airbridge.internal.runtime.facade.RuntimeComponents
import co.ab180.airbridge.internal.runtime.facade.SdkFacade
import co.ab180.airbridge.internal.runtime.component.provider.InstallReferrerApi
import co.ab180.airbridge.internal.runtime.component.provider.ReferrerComponents
import co.ab180.airbridge.internal.runtime.util.LogBuffer
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Both collaborators default to their Default implementations: diContainer sets up, loads and
 * unloads modules per key, and sdkStartup runs start-up work for the same key.
 */
internal class AirbridgeInstance(
    private val diContainer: RuntimeInitializer = DefaultRuntimeInitializer(),
    private val sdkStartup: StartupTask = DefaultStartupTask()
) : SdkFacade, InstallReferrerApi {

    /**
     * Set once by initialize through getAndSet and never reset to false in this class.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Changed only by initialize, enableSDK and disableSDK. getAndSet lets a repeated enable or
     * disable call see the old value and stop with a warning.
     */
    private val enabled = AtomicBoolean(false)
    /**
     * Must be assigned before any method runs, because every logger and lookup uses it. Reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var instanceKey: String
    /**
     * Copied from option.name during initialize and null until then.
     */
    var name: String? = null

    /**
     * The lookup runs on every call instead of being cached, so it reflects whatever is registered
     * under this key at that moment. It returns null when nothing is registered.
     */
    private fun getComponents(): RuntimeComponents? {
        return ServiceLocator.getOrNull(RuntimeComponents::class.java, qualifier(instanceKey))
    }

    private fun getReferrerComponents(): ReferrerComponents? {
        return ServiceLocator.getOrNull(ReferrerComponents::class.java, qualifier(instanceKey))
    }

    /**
     * Logs a warning each time the flag is false, so every gated call made before initialize
     * leaves one warning.
     */
    private fun isInitialized(): Boolean {
        return initialized.get().also { isInitialized ->
            if (!isInitialized) {
                Logger.LoggerManager.getLogger(instanceKey).warn("Airbridge is not initialized")
            }
        }
    }

    /**
     * Modules for the key are loaded before the startup task runs for that key.
     */
    private fun initializeDependencies() {
        diContainer.loadModules(instanceKey)
        sdkStartup.run(instanceKey)
    }

    /**
     * If the instance is not initialized, this returns after a single "not initialized" warning.
     * If it is initialized but disabled, isEnabled logs "not enabled" instead.
     */
    private fun runIfEnabled(runnable: () -> Unit) {
        if (!isInitialized()) return
        if (isEnabled) {
            runnable()
        }
    }

    /**
     * Example: fetchDeviceUUID before initialize returns false here without reaching the device
     * component, and its callbacks are never invoked.
     */
    private fun <T> runIfEnabledOrDefault(runnable: () -> T, defaultResult: T): T {
        if (!isInitialized()) return defaultResult
        return if (isEnabled) {
            runnable()
        } else {
            defaultResult
        }
    }

    /**
     * The && short-circuits, so an uninitialized instance logs only the "not initialized" warning.
     * Outside readers of this property trigger the same warnings.
     */
    val isEnabled: Boolean
        get() = isInitialized() && enabled.get().also { isEnabled ->
            if (!isEnabled) {
                Logger.LoggerManager.getLogger(instanceKey).warn("Airbridge is not enabled")
            }
        }

    fun initialize(app: Application, option: AirbridgeOption) {
        // getAndSet(true) lets only the first caller continue; any later call warns and returns
        // without touching the options again.
        if (initialized.getAndSet(true)) {
            Logger.LoggerManager.getLogger(instanceKey).warn("Airbridge is already initialized")
            return
        }
        name = option.name
        LogBuffer.flush(option.name, instanceKey)

        // Log
        Logger.LoggerManager.getLogger(instanceKey).setLevel(option.logLevel.androidLogLevel)

        // Lifecycle integration
        LifecycleIntegration.registerRunner(instanceKey, option.lifecycleIntegration)

        // Enabled
        enabled.set(option.isSdkEnabled)

        // The container is set up whether or not the SDK is enabled. Modules load only when
        // enabled; otherwise that waits for enableSDK.
        diContainer.initialize(app, option, instanceKey)

        if (option.isSdkEnabled) {
            initializeDependencies()
        }

        Logger.LoggerManager.getLogger(instanceKey).info("Airbridge is initialized")

        // With auto start on but the SDK disabled, startTracking only logs "not enabled" and does
        // nothing else.
        if (option.isAutoStartTrackingEnabled) {
            Logger.LoggerManager.getLogger(instanceKey).info("startTracking signal is sent automatically")
            startTracking()
        }
    }

    override fun enableSDK() {
        if (!isInitialized()) return
        if (enabled.getAndSet(true)) {
            Logger.LoggerManager.getLogger(instanceKey).warn("Airbridge is already enabled")
            return
        }
        // Dependencies are loaded before the controller is asked to enable.
        initializeDependencies()
        getComponents()?.controller?.enableSDK()
        Logger.LoggerManager.getLogger(instanceKey).info("Airbridge is enabled")
    }

    override fun disableSDK() {
        if (!isInitialized()) return
        // getAndSet(false) returning false means the flag was already off.
        if (!enabled.getAndSet(false)) {
            Logger.LoggerManager.getLogger(instanceKey).warn("Airbridge is already disabled")
            return
        }
        // The controller is disabled before the modules are unloaded.
        getComponents()?.controller?.disableSDK()
        diContainer.unloadModules()
        Logger.LoggerManager.getLogger(instanceKey).info("Airbridge is disabled")
    }

    /**
     * Tracking
     */

    override val isTrackingEnabled: Boolean get() = runIfEnabledOrDefault({
        // Comparing with true turns a missing controller into false.
        getComponents()?.controller?.isTrackingEnabled == true
    }, false)

    override fun startTracking() = runIfEnabled {
        getComponents()?.controller?.startTracking()
    }

    override fun stopTracking() = runIfEnabled {
        getComponents()?.controller?.stopTracking()
    }

    override val isInAppPurchaseTrackingEnabled: Boolean get() = runIfEnabledOrDefault({
        getComponents()?.controller?.isInAppPurchaseTrackingEnabled == true
    }, false)

    override fun startInAppPurchaseTracking() {
        // Unlike tracking, in-app purchase start and stop skip the gate. They reach the controller
        // even while disabled, and the lookup still needs instanceKey.
        getComponents()?.controller?.startInAppPurchaseTracking()
    }

    override fun stopInAppPurchaseTracking() {
        getComponents()?.controller?.stopInAppPurchaseTracking()
    }

    /**
     * User
     */

    override fun setUserID(id: String?) = runIfEnabled {
        getComponents()?.userComponent?.setUserID(id)
    }

    override fun setUserEmail(email: String?) = runIfEnabled {
        getComponents()?.userComponent?.setUserEmail(email)
    }

    override fun setUserPhone(phone: String?) = runIfEnabled {
        getComponents()?.userComponent?.setUserPhone(phone)
    }

    override fun setUserAttribute(key: String, value: Any?) = runIfEnabled {
        getComponents()?.userComponent?.setUserAttribute(key, value)
    }

    override fun clearUserAttributes() = runIfEnabled {
        getComponents()?.userComponent?.clearUserAttributes()
    }

    override fun setUserAlias(key: String, value: String?) = runIfEnabled {
        getComponents()?.userComponent?.setUserAlias(key, value)
    }

    override fun clearUserAlias() = runIfEnabled {
        getComponents()?.userComponent?.clearUserAlias()
    }

    override fun clearUser() = runIfEnabled {
        getComponents()?.userComponent?.clearUser()
    }

    /**
     * Device
     */

    override fun fetchAirbridgeGeneratedUUID(
        onSuccess: OnSuccess<String>,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        // Returns true only when the device component exists and itself returns true. In any other
        // case the result is false and this class invokes no callback.
        getComponents()?.deviceComponent?.fetchAirbridgeGeneratedUUID(onSuccess, onFailure) == true
    }, false)

    override fun fetchDeviceUUID(
        onSuccess: OnSuccess<String>,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        getComponents()?.deviceComponent?.fetchDeviceUUID(onSuccess, onFailure) == true
    }, false)

    override fun setDeviceAlias(key: String, value: String) = runIfEnabled {
        getComponents()?.deviceComponent?.setDeviceAlias(key, value)
    }

    override fun removeDeviceAlias(key: String) = runIfEnabled {
        getComponents()?.deviceComponent?.removeDeviceAlias(key)
    }

    override fun clearDeviceAlias() = runIfEnabled {
        getComponents()?.deviceComponent?.clearDeviceAlias()
    }

    /**
     * General Blocklist
     */

    override fun allowTrackingItem(item: AirbridgeTrackingBlocklist) {
        // Blocklist changes are not gated and only need a registered device component.
        getComponents()?.deviceComponent?.allowTrackingItem(item)
    }

    override fun blockTrackingItem(item: AirbridgeTrackingBlocklist) {
        getComponents()?.deviceComponent?.blockTrackingItem(item)
    }

    /**
     * Web Interface
     */

    override fun setWebInterface(
        webView: WebView,
        webToken: String
    ) = runIfEnabled {
        getComponents()?.webInterfaceComponent?.setWebInterface(webView, webToken)
    }

    override fun createWebInterfaceScript(
        webToken: String,
        postMessageScript: String
    ): String = runIfEnabledOrDefault({
        // Returns an empty string when the instance is disabled, uninitialized or has no web
        // interface component.
        getComponents()?.webInterfaceComponent?.createWebInterfaceScript(webToken, postMessageScript) ?: ""
    }, "")

    override fun handleWebInterfaceCommand(command: String) = runIfEnabled {
        getComponents()?.webInterfaceComponent?.handleWebInterfaceCommand(command)
    }

    /**
     * Track Event
     */

    override fun trackEvent(triggerType: EventScope, event: Event, sdkAttributes: Map<String, Any?>?) = runIfEnabled {
        getComponents()?.eventTracker?.trackEvent(triggerType, event, sdkAttributes)
    }

    override fun trackStoreInAppPurchaseEvent(
        purchase: AirbridgeStoreInAppPurchase,
        semanticAttributes: Map<String, Any?>?,
        customAttributes: Map<String, Any?>?
    ) = runIfEnabled {
        getComponents()?.eventTracker?.trackStoreInAppPurchaseEvent(purchase, semanticAttributes, customAttributes)
    }

    override fun setAdditionalEventAttributes(
        types: List<AirbridgeEventType>,
        semanticAttributes: Map<String, Any?>?,
        customAttributes: Map<String, Any?>?
    ) = runIfEnabled {
        getComponents()?.eventTracker?.setAdditionalEventAttributes(types, semanticAttributes, customAttributes)
    }

    /**
     * Push
     */

    override fun registerPushToken(token: String) = runIfEnabled {
        getComponents()?.pushComponent?.registerPushToken(token)
    }

    override fun isUninstallTrackingNotification(remoteMessage: RemoteMessage): Boolean {
        // Uses a handler obtained from RuntimeComponents itself rather than the per-key lookup,
        // and it is not gated, so it answers even before initialize.
        return RuntimeComponents.uninstallTrackingHandler().isUninstallTrackingNotification(remoteMessage)
    }

    /**
     * Deeplink
     */

    override fun handleDeeplink(
        intent: Intent,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        getComponents()?.deeplinkHandler?.handleDeeplink(intent, onSuccess, onFailure) == true
    }, false)

    override fun handleDeferredDeeplink(
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        getComponents()?.deeplinkHandler?.handleDeferredDeeplink(onSuccess, onFailure) == true
    }, false)

    override fun handleDeferredDeeplink(
        apps: List<AirbridgeInterface>,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        getComponents()?.deeplinkHandler?.handleDeferredDeeplink(apps, onSuccess, onFailure) == true
    }, false)

    override fun getAttributionDeferred(): Deferred<AttributionData> {
        // The failed default is built on every call, even when it goes unused.
        val defaultAttribution = CompletableDeferred<AttributionData>().apply {
            completeExceptionally(IllegalStateException("AirbridgeInstance is not enabled"))
        }
        // There are two fallbacks. A disabled or uninitialized instance gets a deferred already
        // failed with IllegalStateException, so await throws. An enabled instance without a
        // deeplink handler gets a deferred already completed with resultCode UNAVAILABLE.
        return runIfEnabledOrDefault({
            getComponents()?.deeplinkHandler?.getAttributionDeferred()
                ?: CompletableDeferred(
                    AttributionData(
                        resultCode = ResultCodes.UNAVAILABLE
                    )
                )
        }, defaultAttribution)
    }

    /**
     * Tracking link
     */

    override fun createTrackingLink(
        channel: String,
        option: Map<String, Any?>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>,
        onFailure: OnFailure?
    ) = runIfEnabled {
        // Returns Unit, so the result reaches the caller only through onSuccess or onFailure.
        getComponents()?.deeplinkHandler?.createTrackingLink(channel, option, onSuccess, onFailure)
    }

    override fun impression(
        trackingLink: String,
        onSuccess: OnSuccess<Unit>?,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        // Impression and click return true only when the tracking link tracker exists and reports
        // true.
        getComponents()?.trackingLinkTracker?.impression(trackingLink, onSuccess, onFailure) == true
    }, false)

    override fun click(
        trackingLink: String,
        onSuccess: OnSuccess<Unit>?,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        getComponents()?.trackingLinkTracker?.click(trackingLink, onSuccess, onFailure) == true
    }, false)

    /**
     * Install Referrer
     */

    override fun fetchReferrerDetails(
        vendor: String,
        onSuccess: OnSuccess<ReferrerDetails>,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        // Referrer and advertising-ID components come from a separate ReferrerComponents
        // registration under the same key, so they can be missing even while RuntimeComponents is
        // present.
        getReferrerComponents()?.referrerComponent?.fetchReferrerDetails(vendor, onSuccess, onFailure) == true
    }, false)

    /**
     * Advertising Id
     */

    override fun fetchAdvertisingIdInfo(
        vendor: String,
        onSuccess: OnSuccess<AdvertisingIdInfo>,
        onFailure: OnFailure?
    ): Boolean = runIfEnabledOrDefault({
        getReferrerComponents()?.advertisingIdComponent?.fetchAdvertisingIdInfo(vendor, onSuccess, onFailure) == true
    }, false)

}
