package co.ab180.airbridge.migration.steps

import co.ab180.airbridge.migration.core.Migration
import co.ab180.airbridge.migration.core.MigrationRunner

/**
 * The second 0.10.11 step, after SessionFileMigration; it only logs that the step ran.
 */
@Suppress("FunctionName")
internal object SdkVersionFlagMigration {
    fun create(runner: MigrationRunner) = object : Migration(0, 10, 11) {
        override fun migrate() {
            runner.logMigration(this)
        }
    }
}
