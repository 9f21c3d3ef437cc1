/*
 * Brings stored SDK data up to the current SDK version. migrateToCurrent first clears preferences
 * restored from an earlier install, then runs, in ascending version order, each step newer than
 * the saved version and no newer than the current one. Finally it records the current version in
 * the attribution cache. The runner resolves its context, options, cache, event storage and
 * key-value store from the scope by name and exposes them, so every step reads and writes the same
 * stores.
 */
package co.ab180.airbridge.migration.core

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.database.PreferenceStore
import co.ab180.airbridge.debris.DebrisComponent
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.device.InstallTimeProvider
import co.ab180.airbridge.device.SdkInfo
import co.ab180.airbridge.json.getVersion
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.migration.steps.AppSetIdFlagMigration
import co.ab180.airbridge.migration.steps.FirstOpenMigration
import co.ab180.airbridge.migration.steps.InstalledFlagMigration
import co.ab180.airbridge.migration.steps.LegacyDatabaseMigration
import co.ab180.airbridge.migration.steps.PreviousDeviceUuidMigration
import co.ab180.airbridge.migration.steps.PreviousUserIdMigration
import co.ab180.airbridge.migration.steps.SdkVersionFlagMigration
import co.ab180.airbridge.migration.steps.SessionFileMigration
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.units.Version

internal class MigrationRunner(debris: DebrisComponent, name: String) {

    val name = name
    val context: Context = debris.scope.get(Context::class.java)
    val options: AirbridgeOption = debris.scope.get(qualifier(name))
    val cache: AttributionCache = debris.scope.get(qualifier(name))
    val eventStorage: EventStorage = debris.scope.get(qualifier(name))
    val keyValueStore: PreferenceStore = debris.scope.get(qualifier(name))

    /**
     * Each step is built with this runner, and some read runner.options while being built, so the
     * properties above must be declared first. List order does not matter because migrate sorts
     * the steps by version.
     */
    private val migrations: List<Migration> = listOf(
        // 0.10.11
        SessionFileMigration.create(this),
        SdkVersionFlagMigration.create(this),
        // 2.25.0
        InstalledFlagMigration.create(this),
        // 4.4.0
        AppSetIdFlagMigration.create(this),
        // 4.9.0
        LegacyDatabaseMigration.create(this),
        // 4.10.0
        PreviousUserIdMigration.create(this),
        // 4.11.0
        PreviousDeviceUuidMigration.create(this),
        // 4.12.1
        FirstOpenMigration.create(this),
    )

    fun getSavedVersion(): Version? {
        // Reads the app-scoped internal store first and falls back to the shared legacy store. The
        // result is null when neither store holds a version string.
        val versionStr = context.getSharedPreferences("airbridge-${options.name}-internal", Context.MODE_PRIVATE)
            .getString("saved_sdk_version", null)
            ?: context.getSharedPreferences("airbridge-internal", Context.MODE_PRIVATE)
                .getString("saved_sdk_version", null)
        return versionStr?.getVersion()
    }

    fun migrateToCurrent() {
        // Reset preferences restored from a previous installation
        resetRestoredPreferences()
        // Migrate from saved version to current version
        SdkInfo.sdkVersion.getVersion()?.let {
            migrate(it)
        }
    }

    fun resetRestoredPreferences() {
        // Does nothing when event storage already reports preferences. When only the event
        // database exists, the check is just marked.
        if (eventStorage.hasPreferences()) {
            // Nothing to do
        } else if (eventStorage.hasEventDatabase()) {
            eventStorage.markPreferencesChecked()
        } else {
            // Clears the cache when the install and update times match or this is the first
            // session. If either time is missing, this is a non-local return that leaves the check
            // unmarked, so it runs again on the next call.
            InstallTimeProvider.run {
                val firstInstallTime = getFirstInstallTime(context) ?: return
                val lastUpdateTime = getLastUpdateTime(context) ?: return
                if (firstInstallTime == lastUpdateTime || cache.isFirstSession) {
                    Logger.LoggerManager.getLogger(name).info("Reset preferences restored from previous installation")
                    cache.clearAll()
                }
            }
            eventStorage.markPreferencesChecked()
        }
    }

    fun logMigration(migration: Migration) {
        Logger.LoggerManager.getLogger(name).info("Migrating v${migration.version} preferences ...")
    }

    fun migrate(current: Version) {
        Logger.LoggerManager.getLogger(name).info("Migrating. current version: $current")

        val saved = getSavedVersion()
        // With no saved version, no step runs, but the current version is still saved.
        if (saved != null) {
            // For example, with saved 4.9.0 and current 4.12.1, this runs 4.10.0, 4.11.0 and
            // 4.12.1 in order. A failing step is logged and the rest still run.
            migrations.sortedWith(MigrationComparator())
                .filter { it.version <= current }
                .forEach { migration ->
                    if (saved < migration.version) {
                        try {
                            migration.migrate()
                        } catch (e: Exception) {
                            Logger.LoggerManager.getLogger(name).e(e)
                        }
                    }
                }
        }
        // This is saved even after failed steps, so those steps are not retried on the next
        // launch.
        cache.savedSdkVersion = current.toString()
    }

    private class MigrationComparator : Comparator<Migration> {
        override fun compare(o1: Migration, o2: Migration): Int {
            return o1.version.compareTo(o2.version)
        }
    }
}
