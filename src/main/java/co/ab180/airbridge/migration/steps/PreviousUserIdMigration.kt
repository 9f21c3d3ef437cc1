/*
 * Step for 4.10.0. It copies user_id in the app-scoped user-info store into previous_user_id in
 * the same store. When user_id is absent, putString with null removes previous_user_id instead of
 * storing a value.
 */
package co.ab180.airbridge.migration.steps

import android.content.Context
import co.ab180.airbridge.migration.core.Migration
import co.ab180.airbridge.migration.core.MigrationRunner

/**
 * Save previous user-info.userId
 */
@Suppress("FunctionName")
internal object PreviousUserIdMigration {
    fun create(runner: MigrationRunner) = object : Migration(4, 10, 0) {
        private val appName = runner.options.name

        override fun migrate() {
            runner.logMigration(this)

            val pref = runner.context.getSharedPreferences("airbridge-$appName-user-info", Context.MODE_PRIVATE)
            pref.edit().run {
                val userId = pref.getString("user_id", null)
                putString("previous_user_id", userId)
                apply()
            }
        }
    }
}
