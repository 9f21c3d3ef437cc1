package co.ab180.airbridge.internal.runtime.hybrid

import co.ab180.airbridge.common.Event
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.internal.data.remote.model.EventScope
import co.ab180.airbridge.internal.runtime.facade.RuntimeComponents
import co.ab180.airbridge.json.optMap
import co.ab180.airbridge.json.optNullableString
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs each command of a page on the RuntimeComponents of this instance. A command is the JSON
 * object `{"method": "<call>", "args": {...}}` ("args" may be left out when the call takes none).
 * A command that does not parse, names no known call or lacks a required argument is logged and
 * ignored; so is every command while the instance's modules are not loaded (e.g. disabled).
 */
internal class DefaultHybridBridge(private val qualifierName: String) : HybridBridge {

    override fun handleCommand(command: String) {
        val logger = Logger.LoggerManager.getLogger(qualifierName)
        val components = ServiceLocator.getOrNull(RuntimeComponents::class.java, qualifier(qualifierName))
        if (components == null) {
            logger.warn("Web interface command is ignored, the SDK is not running: {$command}")
            return
        }
        val handled = try {
            val json = JSONObject(command)
            run(components, json.getString("method"), json.optJSONObject("args") ?: JSONObject())
        } catch (e: JSONException) {
            logger.warn("Web interface command is ignored, it is not valid: {$command}", e)
            return
        }
        if (!handled) {
            logger.warn("Web interface command is ignored, unknown call or missing argument: {$command}")
        }
    }

    /**
     * Returns false when [method] is no known call or a required argument is missing.
     */
    private fun run(components: RuntimeComponents, method: String, args: JSONObject): Boolean {
        val user = components.userComponent
        when (method) {
            "trackEvent" -> {
                val category = args.optNullableString("category") ?: return false
                components.eventTracker.trackEvent(
                    EventScope.USER,
                    Event(category, args.optMap("semanticAttributes"), args.optMap("customAttributes")),
                )
            }
            "setUserID" -> user.setUserID(args.optNullableString("id") ?: return false)
            "clearUserID" -> user.setUserID(null)
            "setUserEmail" -> user.setUserEmail(args.optNullableString("email") ?: return false)
            "clearUserEmail" -> user.setUserEmail(null)
            "setUserPhone" -> user.setUserPhone(args.optNullableString("phone") ?: return false)
            "clearUserPhone" -> user.setUserPhone(null)
            "setUserAttribute" -> {
                val key = args.optNullableString("key") ?: return false
                // The value types of the public setUserAttribute overloads, as JSON yields them.
                val value = args.opt("value").takeIf {
                    it is String || it is Boolean || it is Int || it is Long || it is Double
                } ?: return false
                user.setUserAttribute(key, value)
            }
            "removeUserAttribute" -> user.setUserAttribute(args.optNullableString("key") ?: return false, null)
            "clearUserAttributes" -> user.clearUserAttributes()
            "setUserAlias" -> {
                val key = args.optNullableString("key") ?: return false
                user.setUserAlias(key, args.optNullableString("value") ?: return false)
            }
            "removeUserAlias" -> user.setUserAlias(args.optNullableString("key") ?: return false, null)
            "clearUserAlias" -> user.clearUserAlias()
            "clearUser" -> user.clearUser()
            else -> return false
        }
        return true
    }
}
