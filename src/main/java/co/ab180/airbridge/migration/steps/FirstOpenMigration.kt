/*
 * Step for 4.12.1. It marks the attribution cache initialized only when the key-value store holds
 * first_open as false and the cache is not yet initialized. A missing or true value leaves the
 * cache unchanged.
 */
package co.ab180.airbridge.migration.steps

import co.ab180.airbridge.migration.core.Migration
import co.ab180.airbridge.migration.core.MigrationRunner

@Suppress("FunctionName")
internal object FirstOpenMigration {
    fun create(runner: MigrationRunner) = object : Migration(4, 12, 1) {
        override fun migrate() {
            runner.logMigration(this)

            val isFirstOpen = runner.keyValueStore.getBooleanOrNull("first_open")
            if (isFirstOpen != false) {
                // Only continue when first_open is stored as false
                return
            }

            if (runner.cache.isInitialized) {
                return
            }

            runner.cache.markInitialized()
        }
    }
}
