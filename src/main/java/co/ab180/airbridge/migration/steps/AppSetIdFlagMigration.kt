/*
 * Step for 4.4.0. In restricted builds only, it sets has_data_before_appsetid_collected in the
 * shared legacy internal store; other builds only log.
 */
package co.ab180.airbridge.migration.steps

import android.content.Context
import co.ab180.airbridge.BuildConfig
import co.ab180.airbridge.migration.core.Migration
import co.ab180.airbridge.migration.core.MigrationRunner

@Suppress("FunctionName")
internal object AppSetIdFlagMigration {
    fun create(runner: MigrationRunner) = object : Migration(4, 4, 0) {
        override fun migrate() {
            runner.logMigration(this)

            if (BuildConfig.RESTRICTED) {
                val pref = runner.context.getSharedPreferences("airbridge-internal", Context.MODE_PRIVATE)
                pref.edit().run {
                    putBoolean("has_data_before_appsetid_collected", true)
                    // apply commits in memory at once and writes to disk asynchronously.
                    apply()
                }
            }
        }
    }
}
