/*
 * Step for 4.11.0. It writes DefaultIds.ZERO_UUID as previous_device_uuid in the app-scoped
 * internal store and overwrites any value already there. The app name is read from options when
 * the step is built, not when it runs. apply commits in memory at once and writes to disk
 * asynchronously.
 */
package co.ab180.airbridge.migration.steps

import android.content.Context
import co.ab180.airbridge.migration.core.Migration
import co.ab180.airbridge.migration.core.MigrationRunner
import co.ab180.airbridge.units.DefaultIds

/**
 * Set previous device UUID to the empty UUID
 */
@Suppress("FunctionName")
internal object PreviousDeviceUuidMigration {
    fun create(runner: MigrationRunner) = object : Migration(4, 11, 0) {
        private val appName = runner.options.name

        override fun migrate() {
            runner.logMigration(this)

            val pref = runner.context.getSharedPreferences("airbridge-$appName-internal", Context.MODE_PRIVATE)
            pref.edit().run {
                putString("previous_device_uuid", DefaultIds.ZERO_UUID)
                apply()
            }
        }
    }
}
