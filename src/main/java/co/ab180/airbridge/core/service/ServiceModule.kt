package co.ab180.airbridge.core.service

import co.ab180.airbridge.core.data.goal.GoalService
import co.ab180.airbridge.debris.DebrisModule
import co.ab180.airbridge.debris.module
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.event.store.GoalStore

/**
 * The services the runtime facades look up, each bound under the type they look it up by.
 */
internal fun serviceModule(qualifierName: String): DebrisModule = module {
    define<GoalService>(qualifier(qualifierName)) {
        GoalService(get<GoalStore>(qualifier(qualifierName))::putGoal)
    }
}
