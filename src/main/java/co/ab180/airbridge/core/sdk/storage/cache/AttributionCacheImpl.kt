/*
 * Stores SDK state for one app in nine SharedPreferences files whose names combine appName with a
 * part, reading and writing keys through property delegates or direct editor calls. Session,
 * tracking, event-block and push values go to the internal file. Install flags, deferred deeplink
 * results and attribution flags go to the install file. Users, aliases, attributes,
 * super-properties and cached attribution each have their own file. Map setters replace a whole
 * file, so keys missing from the new map are lost. Double attributes are split off as text and
 * merged back on read, and clearAll empties every file.
 */
package co.ab180.airbridge.core.sdk.storage.cache

import android.content.Context
import android.content.SharedPreferences
import co.ab180.airbridge.core.model.attribution.LogCategory
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.prefs.delegate.BooleanPreference
import co.ab180.airbridge.prefs.delegate.LongPreference
import co.ab180.airbridge.prefs.delegate.NullableStringPreference
import co.ab180.airbridge.prefs.delegate.ReadOnlyBooleanPreference
import co.ab180.airbridge.prefs.delegate.ReadOnlyNullableStringPreference
import co.ab180.airbridge.prefs.delegate.UuidPreference
import co.ab180.airbridge.prefs.edit
import co.ab180.airbridge.storage.AttributionCache

/**
 * Keeps every value in the SharedPreferences files airbridge-<appName>-<part>, the files
 * LegacyDatabaseMigration fills from an older SDK.
 */
internal class AttributionCacheImpl(qualifierName: String, private val appName: String) : AttributionCache {

    /**
     * Resolved from ServiceLocator once, when the object is built.
     */
    private val context: Context = ServiceLocator.get(Context::class.java)

    /**
     * For appName "shop" and part "internal" the file is "airbridge-shop-internal", so two
     * instances with the same appName share the same files.
     */
    private fun prefs(part: String): SharedPreferences =
        context.getSharedPreferences("airbridge-$appName-$part", Context.MODE_PRIVATE)

    private val internalPrefs = prefs("internal")
    private val installPrefs = prefs("install")
    private val attributionData = prefs("attribution-data")
    private val userInfo = prefs("user-info")
    private val userAlias = prefs("user-alias")
    private val userAttributesPrefs = prefs("user-attributes")
    // Attribute values SharedPreferences cannot hold (Double) are kept here as text.
    private val userAttributesEx = prefs("user-attributes-ex")
    private val deviceAlias = prefs("device-alias")
    private val superPropertiesPrefs = prefs("super-properties")

    /**
     * Only clearAll reads this list, so a file added above must also be listed here or clearAll
     * will leave it untouched.
     */
    private val allPrefs = listOf(
        internalPrefs, installPrefs, attributionData, userInfo, userAlias, userAttributesPrefs, userAttributesEx,
        deviceAlias, superPropertiesPrefs,
    )

    // MigrationRunner reads this key.
    override var savedSdkVersion: String? by NullableStringPreference(internalPrefs, "saved_sdk_version", null)

    override var isTrackingLimited: Boolean by BooleanPreference(internalPrefs, "tracking_limited", false)

    /**
     * Kept as a plain string but never returned as null; a missing key reads as "".
     */
    override var userName: String
        get() = internalPrefs.getString("user_name", null) ?: ""
        set(value) = internalPrefs.edit { putString("user_name", value) }

    override var sessionId: String? by NullableStringPreference(internalPrefs, "session_id", null)

    override var sessionStartTime: Long by LongPreference(internalPrefs, "session_start_timestamp", 0L)

    override var backgroundedTimestamp: Long by LongPreference(internalPrefs, "backgrounded_timestamp", 0L)

    override var pushToken: String? by NullableStringPreference(internalPrefs, "push_token", null)

    /**
     * Defaults to true, while the other internal flags such as tracking_limited and opt_out
     * default to false.
     */
    override var isTrackingEnabled: Boolean by BooleanPreference(internalPrefs, "tracking_enabled", true)

    override var lastEventTime: Long by LongPreference(internalPrefs, "last_event_timestamp", 0L)

    override var isAppInForeground: Boolean by BooleanPreference(internalPrefs, "app_in_foreground", false)

    // PreviousUserIdMigration reads this key.
    override var userId: String? by NullableStringPreference(userInfo, "user_id", null)

    override var eventBlockListRetryCount: Long by LongPreference(internalPrefs, "event_block_list_retry_count", 0L)

    /**
     * Lives in the internal file under the generic key "update_timestamp", not in the user-info
     * file that holds userId.
     */
    override var userIdUpdatedTimestamp: Long by LongPreference(internalPrefs, "update_timestamp", 0L)

    override var isFirstLaunch: Boolean by BooleanPreference(internalPrefs, "first_launch", true)

    override var isLoggingEnabled: Boolean by BooleanPreference(internalPrefs, "logging_enabled", true)

    /**
     * Clears every file of this app, for data restored from a previous installation.
     */
    override fun clearAll() {
        // Each file is cleared in its own edit, so the clears are not applied as one unit.
        allPrefs.forEach { it.edit { clear() } }
    }

    /**
     * Only markInitialized writes this key in the shown code; isFirstSession is its negation.
     */
    override val isInitialized: Boolean by ReadOnlyBooleanPreference(installPrefs, KEY_INITIALIZED, false)

    override val isDeferredDeeplinkFetched: Boolean by ReadOnlyBooleanPreference(installPrefs, KEY_DEFERRED_FETCHED, false)

    override val deferredDeeplink: String? by ReadOnlyNullableStringPreference(installPrefs, KEY_DEFERRED_DEEPLINK, null)

    override val deferredDeeplinkCategory: String? by ReadOnlyNullableStringPreference(installPrefs, KEY_DEFERRED_CATEGORY, null)

    override val deferredDeeplinkReferrer: String? by ReadOnlyNullableStringPreference(installPrefs, KEY_DEFERRED_REFERRER, null)

    override val deferredDeeplinkError: String? by ReadOnlyNullableStringPreference(installPrefs, KEY_DEFERRED_ERROR, null)

    /**
     * Stores a deferred deeplink result and clears a stored error.
     */
    override fun saveDeferredDeeplink(deeplink: String?, category: LogCategory, referrer: String?) {
        // All five changes share one edit. The fetched flag is set even when deeplink is null, so
        // an empty result still counts as fetched. Removing the error makes deferredDeeplinkError
        // read null after a success.
        installPrefs.edit {
            putBoolean(KEY_DEFERRED_FETCHED, true)
            putString(KEY_DEFERRED_DEEPLINK, deeplink)
            putString(KEY_DEFERRED_CATEGORY, category.value)
            putString(KEY_DEFERRED_REFERRER, referrer)
            remove(KEY_DEFERRED_ERROR)
        }
    }

    /**
     * Stores why the deferred deeplink fetch failed; the fetch runs again on the next load.
     */
    override fun saveDeferredDeeplinkError(throwable: Throwable) {
        // Falls back to toString when the throwable has no message. The fetched flag is not
        // touched, so it keeps whatever value it had.
        installPrefs.edit { putString(KEY_DEFERRED_ERROR, throwable.message ?: throwable.toString()) }
    }

    // Whether the server blocks every event.
    override var isEventBlockAll: Boolean by BooleanPreference(internalPrefs, "event_block_all", false)

    override var isOptOut: Boolean by BooleanPreference(internalPrefs, "opt_out", false)

    /**
     * Read-only here, and this class never writes the "deeplink" key.
     */
    override val deepLink: String? by ReadOnlyNullableStringPreference(internalPrefs, "deeplink", null)

    /**
     * Declared read-only, but putLongForKey writes any key into the same internal file, so a
     * caller passing "launch_count" or "previous_launch_timestamp" changes these values.
     */
    override val launchCount: Long by LongPreference(internalPrefs, "launch_count", 0L)

    /**
     * A null key is ignored without any error.
     */
    override fun putLong(key: String?, value: Long) {
        if (key != null) {
            putLongForKey(key, value)
        }
    }

    override val previousUrl: String? by ReadOnlyNullableStringPreference(internalPrefs, "previous_url", null)

    override val previousLaunchTime: Long by LongPreference(internalPrefs, "previous_launch_timestamp", 0L)

    override fun putLongForKey(key: String, value: Long) {
        // The key is not checked, so it can overwrite any delegate-backed Long in the internal
        // file, for example "session_start_timestamp".
        internalPrefs.edit { putLong(key, value) }
    }

    override var installReferrer: String? by NullableStringPreference(internalPrefs, "install_referrer", null)

    override var userEmail: String? by NullableStringPreference(userInfo, "user_email", null)

    override var userPhone: String? by NullableStringPreference(userInfo, "user_phone", null)

    /**
     * The getter keeps only String entries, and the setter clears the file before writing the new
     * map.
     */
    override var userAliases: Map<String, String>
        get() = userAlias.stringMap()
        set(value) = userAlias.putStringMap(value)

    /**
     * Always returns true, whatever the key or value.
     */
    override fun setUserAlias(key: String, value: String): Boolean {
        userAlias.edit { putString(key, value) }
        return true
    }

    override fun removeUserAlias(key: String) {
        userAlias.edit { remove(key) }
    }

    override fun clearUserAlias() {
        userAlias.edit { clear() }
    }

    /**
     * Merges the plain file, dropping null values, with the text file parsed to Double, dropping
     * text that does not parse. For example, {age=3} plus {score="1.5"} gives {age=3, score=1.5}.
     * On a key clash the Double side wins because it is on the right of +.
     */
    override var userAttributes: Map<String, Any>
        get() = userAttributesPrefs.all.mapNotNull { (key, value) -> value?.let { key to it } }.toMap() +
            userAttributesEx.all.mapNotNull { (key, value) -> (value as? String)?.toDoubleOrNull()?.let { key to it } }
        set(value) {
            // Clearing both files first means keys absent from the new map disappear instead of
            // surviving from the old set.
            clearUserAttributes()
            value.forEach { (key, attribute) -> setUserAttribute(key, attribute) }
        }

    override fun setUserAttribute(key: String, value: Any): Boolean {
        // Removing from both files first keeps each key in only one file. Replacing 2.5 with the
        // Int 2 would otherwise leave "2.5" behind, and that text would win on read.
        removeUserAttribute(key)
        // SharedPreferences has no double type, so 2.5 is stored as the string "2.5" in the ex
        // file.
        if (value is Double) {
            userAttributesEx.edit { putString(key, value.toString()) }
            return true
        }
        // Boolean, Int, Long and Float are stored natively. Any other type is stored through
        // toString and reads back as a String, not as its original type.
        userAttributesPrefs.edit {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }
        return true
    }

    override fun removeUserAttribute(key: String) {
        // Two separate edits, one per file, applied independently.
        userAttributesPrefs.edit { remove(key) }
        userAttributesEx.edit { remove(key) }
    }

    override fun clearUserAttributes() {
        userAttributesPrefs.edit { clear() }
        userAttributesEx.edit { clear() }
    }

    /**
     * Replaces the whole file on every write, as userAliases does.
     */
    override var superProperties: Map<String, String>
        get() = superPropertiesPrefs.stringMap()
        set(value) = superPropertiesPrefs.putStringMap(value)

    override var deviceAliases: Map<String, String>
        get() = deviceAlias.stringMap()
        set(value) = deviceAlias.putStringMap(value)

    override fun setDeviceAlias(key: String, value: String): Boolean {
        deviceAlias.edit { putString(key, value) }
        return true
    }

    override fun removeDeviceAlias(key: String) {
        deviceAlias.edit { remove(key) }
    }

    override fun clearDeviceAlias() {
        deviceAlias.edit { clear() }
    }

    /**
     * Stays true until markInitialized runs, and becomes true again after clearAll, because that
     * clears the install file.
     */
    override val isFirstSession: Boolean
        get() = !isInitialized

    /**
     * Marks the stored data as belonging to this installation, so isInitialized becomes true.
     */
    override fun markInitialized() {
        installPrefs.edit { putBoolean(KEY_INITIALIZED, true) }
    }

    /**
     * Returns null when the key is absent, which separates "never set" from a stored 0L; assigning
     * null removes the key.
     */
    override var eventBlockUpdatedTimestamp: Long?
        get() = if (internalPrefs.contains(KEY_EVENT_BLOCK_UPDATED)) internalPrefs.getLong(KEY_EVENT_BLOCK_UPDATED, 0L) else null
        set(value) = internalPrefs.edit {
            if (value != null) putLong(KEY_EVENT_BLOCK_UPDATED, value) else remove(KEY_EVENT_BLOCK_UPDATED)
        }

    override var eventBlockSessionId: String? by NullableStringPreference(internalPrefs, "event_block_session_id", null)

    /**
     * Counts entries of any type, while getCachedAttribution keeps only String values.
     */
    override fun hasCachedAttribution(): Boolean = attributionData.all.isNotEmpty()

    /**
     * An empty map becomes null, so callers never receive an empty attribution.
     */
    override fun getCachedAttribution(): Map<String, String>? = attributionData.stringMap().takeIf { it.isNotEmpty() }

    override fun cacheAttribution(attribution: Map<String, String>) {
        // Full replacement: any earlier attribution keys not in the new map are removed.
        attributionData.putStringMap(attribution)
    }

    /**
     * Read from the install file; this class has no writer for the token.
     */
    override fun getAttributionToken(): String? = installPrefs.getString(KEY_ATTRIBUTION_TOKEN, null)

    override fun setAttributionFetched(fetched: Boolean) {
        installPrefs.edit { putBoolean(KEY_ATTRIBUTION_FETCHED, fetched) }
    }

    /**
     * Fetch when the attribution was never marked fetched, or when it is marked pending. For
     * example, fetched=false gives true, fetched=true with pending=false gives false, and
     * fetched=true with pending=true gives true.
     */
    override fun shouldFetchAttribution(): Boolean =
        !installPrefs.getBoolean(KEY_ATTRIBUTION_FETCHED, false) || installPrefs.getBoolean(KEY_ATTRIBUTION_PENDING, false)

    override fun setAttributionPending(pending: Boolean) {
        installPrefs.edit { putBoolean(KEY_ATTRIBUTION_PENDING, pending) }
    }

    override fun isPushTokenPending(): Boolean = internalPrefs.getBoolean(KEY_PUSH_TOKEN_PENDING, false)

    override fun setPushTokenPending(pending: Boolean) {
        internalPrefs.edit { putBoolean(KEY_PUSH_TOKEN_PENDING, pending) }
    }

    /**
     * Kept under "device_uuid" in the internal file, so clearAll removes it with everything else.
     */
    private val deviceUuid: String by UuidPreference(internalPrefs, "device_uuid")

    override fun getAirbridgeGeneratedUuid(): String = deviceUuid

    // Older SDKs kept the flag in the shared airbridge-internal file.
    override fun hasDataBeforeAppSetIdCollected(): Boolean = internalPrefs.getBoolean(
        KEY_HAS_DATA_BEFORE_APP_SET_ID,
        context.getSharedPreferences("airbridge-internal", Context.MODE_PRIVATE)
            .getBoolean(KEY_HAS_DATA_BEFORE_APP_SET_ID, false)
    )

    /**
     * Entries whose value is not a String, such as a Long, are skipped.
     */
    private fun SharedPreferences.stringMap(): Map<String, String> =
        all.mapNotNull { (key, value) -> (value as? String)?.let { key to it } }.toMap()

    /**
     * clear and the puts share one edit, so the map fully replaces the file's contents, and an
     * empty map empties the file.
     */
    private fun SharedPreferences.putStringMap(map: Map<String, String>) = edit {
        clear()
        map.forEach { (key, value) -> putString(key, value) }
    }

    /**
     * These keys are shared by the getters and the writers above; renaming one leaves values
     * stored under the old key unreadable.
     */
    private companion object {
        const val KEY_INITIALIZED = "initialized"
        const val KEY_DEFERRED_FETCHED = "deferred_deeplink_fetched"
        const val KEY_DEFERRED_DEEPLINK = "deferred_deeplink"
        const val KEY_DEFERRED_CATEGORY = "deferred_deeplink_category"
        const val KEY_DEFERRED_REFERRER = "deferred_deeplink_referrer"
        const val KEY_DEFERRED_ERROR = "deferred_deeplink_error"
        const val KEY_EVENT_BLOCK_UPDATED = "event_block_updated_timestamp"
        const val KEY_ATTRIBUTION_TOKEN = "attribution_token"
        const val KEY_ATTRIBUTION_FETCHED = "attribution_fetched"
        const val KEY_ATTRIBUTION_PENDING = "attribution_pending"
        const val KEY_PUSH_TOKEN_PENDING = "push_token_pending"
        const val KEY_HAS_DATA_BEFORE_APP_SET_ID = "has_data_before_appsetid_collected"
    }
}
