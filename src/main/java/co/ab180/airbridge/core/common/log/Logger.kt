/*
 * getLogger creates a logger on first request for a key and returns the cached one afterwards, so
 * a level set with setLevel stays in effect for that key. The output name is looked up at each
 * write through nameOf. Calling register or setSettingsProvider after getLogger therefore still
 * changes later lines. The name comes from the registered settings, then the provider's create,
 * then "Airbridge".
 */
package co.ab180.airbridge.core.common.log

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * One logger per SDK instance, keyed by the instance key. Output goes to [android.util.Log]
 * under the name registered for the key, or the name the [SettingsProvider] gives.
 */
class Logger private constructor(private val key: String) {

    data class LogSettings(val name: String)

    fun interface SettingsProvider {
        fun create(): LogSettings
    }

    /**
     * Volatile makes a level set on one thread visible to threads that log. The default, INFO,
     * drops VERBOSE and DEBUG entries.
     */
    @Volatile
    private var level: Int = Log.INFO

    /** Takes an [android.util.Log] priority; entries below it are dropped. */
    fun setLevel(level: Int) {
        this.level = level
    }

    fun log(priority: Int, throwable: Throwable?, message: String) {
        // Priorities rise from VERBOSE (2) to ASSERT (7). With the level at WARN (5), info (4) is
        // dropped and e (6) is written.
        if (priority < level) return
        val text = if (throwable == null) message else message + '\n' + Log.getStackTraceString(throwable)
        Log.println(priority, LoggerManager.nameOf(key), text)
    }

    fun verbose(message: String) = log(Log.VERBOSE, null, message)

    fun d(message: String) = log(Log.DEBUG, null, message)

    fun info(message: String) = log(Log.INFO, null, message)

    fun warn(message: String, throwable: Throwable? = null) = log(Log.WARN, throwable, message)

    fun e(message: String, throwable: Throwable? = null) = log(Log.ERROR, throwable, message)

    /**
     * When the throwable has no message, its toString becomes the text, and the stack trace is
     * still appended.
     */
    fun e(throwable: Throwable) = log(Log.ERROR, throwable, throwable.message ?: throwable.toString())

    object LoggerManager {
        private val settings = ConcurrentHashMap<String, LogSettings>()
        private val loggers = ConcurrentHashMap<String, Logger>()

        @JvmStatic
        fun register(key: String, logSettings: LogSettings) {
            settings[key] = logSettings
        }

        @JvmStatic
        fun getLogger(key: String): Logger = loggers.getOrPut(key) { Logger(key) }

        internal fun nameOf(key: String): String =
            settings[key]?.name ?: settingsProvider?.create()?.name ?: "Airbridge"
    }

    companion object {
        @Volatile
        private var settingsProvider: SettingsProvider? = null

        @JvmStatic
        fun setSettingsProvider(provider: SettingsProvider) {
            settingsProvider = provider
        }
    }
}
