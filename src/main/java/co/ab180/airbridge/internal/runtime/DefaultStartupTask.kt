/*
 * Runs one-time startup work for an instance: it migrates stored data to the current version and
 * then empties the event store when the option asks for it. Each dependency is fetched from the
 * service locator by qualifier. When one is missing, a warning is logged and only its own step is
 * skipped.
 */
package co.ab180.airbridge.internal.runtime

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.event.store.EventStore
import co.ab180.airbridge.migration.core.MigrationRunner
import java.util.concurrent.atomic.AtomicBoolean

internal class DefaultStartupTask : StartupTask {
    /**
     * The guard is held per task object, not per qualifier name.
     */
    private val started = AtomicBoolean(false)

    private fun runMigration(qualifierName: String) {
        val migrationRunner =
            ServiceLocator.getOrNull(MigrationRunner::class.java, qualifier(qualifierName))
        if (migrationRunner == null) {
            Logger.LoggerManager.getLogger(qualifierName).warn("MigrationHandler is not found")
            return
        }

        migrationRunner.migrateToCurrent()
    }

    private fun clearEventStorage(qualifierName: String) {
        val option = ServiceLocator.getOrNull(AirbridgeOption::class.java, qualifier(qualifierName))
        if (option == null) {
            Logger.LoggerManager.getLogger(qualifierName).warn("AirbridgeOption is not found")
            return
        }

        // Clearing is opt-in through isResetEventBufferEnabled.
        if (!option.isResetEventBufferEnabled) {
            return
        }

        val eventStore = ServiceLocator.getOrNull(EventStore::class.java, qualifier(qualifierName))
        if (eventStore == null) {
            Logger.LoggerManager.getLogger(qualifierName).warn("EventRepository is not found")
            return
        }
        eventStore.deleteAllEvents()
        Logger.LoggerManager.getLogger(qualifierName).info("Clear event packet storage")
    }

    // Runs only on the first call.
    override fun run(qualifierName: String) {
        // A second call returns here and does nothing, even with a different qualifier name.
        if (started.getAndSet(true)) {
            return
        }

        // A missing migration runner does not stop the clear step below.
        runMigration(qualifierName)
        clearEventStorage(qualifierName)
    }
}
