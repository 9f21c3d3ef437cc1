/*
 * Calls the Facebook SDK's fetchDeferredAppLinkData by reflection. A dynamic proxy implements its
 * completion handler, and the proxy resumes a suspended coroutine with the target URI as a string.
 * The wait is bounded by a timeout. A missing SDK, a reflective failure and a timeout each end in
 * null rather than an exception.
 */
package co.ab180.airbridge.core.platform.meta.applink

import android.content.Context
import android.net.Uri
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.reflect.ReflectiveInvocationHandler
import co.ab180.airbridge.worker.CoroutineResumeUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The Meta deferred app link, asked of the Facebook SDK when the app ships it. The SDK is reached
 * by reflection, so without it the answer is null.
 */
internal object MetaDeferredAppLink {

    private const val APP_LINK_DATA_CLASS = "com.facebook.applinks.AppLinkData"
    private const val COMPLETION_HANDLER_CLASS = "com.facebook.applinks.AppLinkData\$CompletionHandler"
    /**
     * In milliseconds, so 10 000 is 10 s.
     */
    private const val TIMEOUT_MILLIS = 10000L

    /**
     * The target URL of the deferred app link, or null when there is none, the SDK is missing or
     * it does not answer within 10 s.
     */
    suspend fun requestFB(context: Context, qualifierName: String): String? {
        val logger = Logger.LoggerManager.getLogger(qualifierName)
        return try {
            // Throws ClassNotFoundException when the SDK is not in the app, which is handled in
            // the first catch.
            val appLinkDataClass = Class.forName(APP_LINK_DATA_CLASS)
            val handlerClass = Class.forName(COMPLETION_HANDLER_CLASS)
            // On timeout the suspended call is cancelled and null is returned, so a handler that
            // never fires cannot hang the caller.
            withTimeoutOrNull(TIMEOUT_MILLIS) {
                suspendCancellableCoroutine<String?> { cont ->
                    val handler = object : ReflectiveInvocationHandler() {
                        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
                            // Object methods such as equals, hashCode and toString are answered
                            // without resuming, so the proxy behaves like a normal object.
                            if (isObjectMethod(method)) return invokeObjectMethod(proxy, method, args)
                            if (method.name == "onDeferredAppLinkDataFetched") {
                                val targetUri = try {
                                    // The first argument is the app link data or null.
                                    // getTargetUri is looked up on the data class, and any result
                                    // that is not a Uri becomes null.
                                    args?.firstOrNull()?.let { appLinkDataClass.getMethod("getTargetUri").invoke(it) } as? Uri
                                } catch (e: Exception) {
                                    logger.warn("Failed to read the Meta deferred app link", e)
                                    null
                                }
                                // Resumes with the URI string, or null when there is no link or
                                // reading it failed.
                                CoroutineResumeUtil.resumeSafely(cont, targetUri?.toString())
                            }
                            // The handler methods are void, so null is the return value.
                            return null
                        }
                    }
                    // The proxy is defined in the handler interface's own class loader so the SDK
                    // accepts it as a CompletionHandler.
                    val proxy = Proxy.newProxyInstance(handlerClass.classLoader, arrayOf(handlerClass), handler)
                    // A static method, so the receiver is null.
                    appLinkDataClass.getMethod("fetchDeferredAppLinkData", Context::class.java, handlerClass)
                        .invoke(null, context, proxy)
                }
            }
        } catch (e: ClassNotFoundException) {
            logger.d("Facebook SDK is not available for the Meta deferred app link")
            null
        } catch (e: Exception) {
            // Covers other reflective failures, such as a missing method or an invocation error,
            // which also yield null.
            logger.warn("Failed to request the Meta deferred app link", e)
            null
        }
    }
}
