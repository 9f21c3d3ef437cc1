package co.ab180.airbridge.internal.runtime

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.core.framework.di.ServiceLocator
import co.ab180.airbridge.core.framework.di.named
import co.ab180.airbridge.core.framework.log.Logger
import co.ab180.airbridge.core.tracking.event.EventRepository
import co.ab180.airbridge.core.tracking.migration.MigrationHandler
import java.util.concurrent.atomic.AtomicBoolean

internal class DefaultStartupTask : StartupTask {
    /**
     * The guard is per instance, so a fresh instance runs the steps again.
     */
    private val started = AtomicBoolean(false)

    private fun runMigration(qualifierName: String) {
        val migrationHandler =
            ServiceLocator.get(MigrationHandler::class.java, named(qualifierName))
        // A missing handler only logs. Startup still goes on to the event cleanup.
        if (migrationHandler == null) {
            Logger.getLogger(qualifierName).warn("MigrationHandler is not found")
            return
        }

        migrationHandler.migrate()
    }

    private fun clearEventStorage(qualifierName: String) {
        val option = ServiceLocator.get(AirbridgeOption::class.java, named(qualifierName))
        if (option == null) {
            Logger.getLogger(qualifierName).warn("AirbridgeOption is not found")
            return
        }

        // Stored events are cleared only when the option asks for a reset.
        if (!option.isResetEventBufferEnabled) {
            return
        }

        val repository = ServiceLocator.get(EventRepository::class.java, named(qualifierName))
        if (repository == null) {
            Logger.getLogger(qualifierName).warn("EventRepository is not found")
            return
        }
        repository.clear()
        Logger.getLogger(qualifierName).info("Clear event packet storage")
    }

    // Runs only on the first call.
    override fun run(qualifierName: String) {
        // The flag is set before the steps run, so a step that throws is not retried on a later
        // call.
        if (started.getAndSet(true)) {
            return
        }

        // Migration always runs before the optional clear.
        runMigration(qualifierName)
        clearEventStorage(qualifierName)
    }
}
