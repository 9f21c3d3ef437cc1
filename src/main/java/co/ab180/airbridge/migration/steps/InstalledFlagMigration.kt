/*
 * Step for 2.25.0. It sets has_data_before_appsetid_collected in the shared legacy internal store
 * to whether saved_sdk_version exists there.
 */
package co.ab180.airbridge.migration.steps

import android.content.Context
import co.ab180.airbridge.migration.core.Migration
import co.ab180.airbridge.migration.core.MigrationRunner

@Suppress("FunctionName")
internal object InstalledFlagMigration {
    fun create(runner: MigrationRunner) = object : Migration(2, 25, 0) {
        override fun migrate() {
            runner.logMigration(this)

            val pref = runner.context.getSharedPreferences("airbridge-internal", Context.MODE_PRIVATE)
            pref.edit().run {
                // The read goes through pref, not the editor, so it sees the stored value from
                // before this edit.
                val version = pref.getString("saved_sdk_version", null)
                putBoolean("has_data_before_appsetid_collected", version != null)
                apply()
            }
        }
    }
}
