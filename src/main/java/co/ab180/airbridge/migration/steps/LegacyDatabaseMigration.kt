/*
 * Step for 4.9.0 that moves data from shared legacy storage into stores scoped to the app name
 * from options. It runs when the enabling option resolves to true, or, when that option yields
 * null, when the runner's name passes the qualifier check. It first copies first_open into the
 * app's preference store, then copies each legacy preference group into an app-prefixed file.
 * Last, it moves the legacy event database file to the path used by the app's EventDatabase.
 */
package co.ab180.airbridge.migration.steps

import android.content.Context
import co.ab180.airbridge.database.DatabaseFile
import co.ab180.airbridge.database.PreferenceStore
import co.ab180.airbridge.migration.core.Migration
import co.ab180.airbridge.migration.core.MigrationRunner
import co.ab180.airbridge.prefs.copyPreferences
import co.ab180.airbridge.storage.event.database.EventDatabase
import co.ab180.airbridge.util.isAirbridgeQualifierName
import co.ab180.airbridge.util.resolveEnableLegacyDatabaseMigration

@Suppress("FunctionName")
internal object LegacyDatabaseMigration {
    fun create(runner: MigrationRunner) = object : Migration(4, 9, 0) {
        private val appName: String = runner.options.name

        // An explicit option setting overrides the qualifier name check
        private fun shouldMigrate(): Boolean {
            val isQualifierName = runner.name.isAirbridgeQualifierName()
            return runner.options.resolveEnableLegacyDatabaseMigration() ?: isQualifierName
        }

        override fun migrate() {
            // The log comes after the check, so a skipped run prints nothing.
            if (!shouldMigrate()) return
            runner.logMigration(this)

            fun copyPreferences(nameFrom: String, nameTo: String) {
                copyPreferences(runner.context, "airbridge-$nameFrom", "airbridge-$nameTo")
            }

            PreferenceStore(runner.context, "airbridge", appName).apply {
                // first_open defaults to true when the legacy internal store lacks it.
                putBoolean(
                    "first_open",
                    runner.context.getSharedPreferences("airbridge-internal", Context.MODE_PRIVATE)
                        .getBoolean("first_open", true)
                )
                close()
            }

            listOf(
                "internal",
                "install",
                "attribution-data",
                "user-info",
                "user-alias",
                "user-attributes",
                "user-attributes-ex",
                "device-alias"
            ).forEach {
                // With app name "main", "airbridge-install" is copied to "airbridge-main-install".
                copyPreferences(it, "$appName-$it")
            }

            val databaseFileFrom = DatabaseFile(runner.context.getDatabasePath("airbridge.db"))
            val databaseFileTo = EventDatabase(runner.context, appName).run {
                DatabaseFile(databaseFile)
            }
            databaseFileFrom.moveTo(databaseFileTo)
        }
    }
}
