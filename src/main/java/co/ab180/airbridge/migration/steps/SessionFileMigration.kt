/*
 * Step for 0.10.11 that merges the legacy ab_session preferences into the ab_session properties
 * file. It loads the file when it exists, adds installed=true when the preferences hold
 * initialTransactionId, writes the properties back, then clears the preferences. The file sits in
 * no-backup storage on API 21 and later, and in the regular files directory otherwise.
 */
package co.ab180.airbridge.migration.steps

import android.content.Context
import android.os.Build
import co.ab180.airbridge.migration.core.Migration
import co.ab180.airbridge.migration.core.MigrationRunner
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties

@Suppress("FunctionName")
internal object SessionFileMigration {
    fun create(runner: MigrationRunner) = object : Migration(0, 10, 11) {
        override fun migrate() {
            runner.logMigration(this)

            val sessionFile = File(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    runner.context.noBackupFilesDir
                } else {
                    runner.context.filesDir
                },
                "ab_session"
            )
            val properties = Properties().apply {
                if (sessionFile.exists()) {
                    FileInputStream(sessionFile).use { load(it) }
                }
            }

            val pref = runner.context.getSharedPreferences("ab_session", Context.MODE_PRIVATE)
            if (pref.contains("initialTransactionId")) {
                properties.put("installed", "true")
            }

            // The file is created if absent and rewritten before the preferences are cleared. If
            // writing throws, clear is never reached and the preferences stay in place.
            FileOutputStream(sessionFile).use { properties.store(it, null) }

            pref.edit().run {
                clear()
                apply()
            }
        }
    }
}
