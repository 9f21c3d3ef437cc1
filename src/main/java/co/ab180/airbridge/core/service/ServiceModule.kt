/*
 * Builds a dependency module that binds goal, deeplink, tracking link, purchase and tracker
 * services, each under the qualifier made from qualifierName, so several named instances can exist
 * side by side. Every implementation except GoalService receives the qualifier name itself.
 * GoalService instead receives the putGoal method of the GoalStore resolved under the same
 * qualifier.
 */
package co.ab180.airbridge.core.service

import co.ab180.airbridge.core.data.goal.GoalService
import co.ab180.airbridge.core.feature.deeplink.DeeplinkManager
import co.ab180.airbridge.core.feature.deeplink.DefaultDeeplinkManager
import co.ab180.airbridge.core.feature.purchase.DefaultPurchaseTracker
import co.ab180.airbridge.core.feature.purchase.PurchaseTracker
import co.ab180.airbridge.core.feature.trackinglink.DefaultTrackingLinkService
import co.ab180.airbridge.core.feature.trackinglink.TrackingLinkService
import co.ab180.airbridge.debris.DebrisModule
import co.ab180.airbridge.debris.module
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.event.store.GoalStore
import co.ab180.airbridge.pipeline.DefaultTracker
import co.ab180.airbridge.pipeline.Tracker

/**
 * The services the runtime facades look up, each bound under the type they look it up by.
 */
internal fun serviceModule(qualifierName: String): DebrisModule = module {
    define<GoalService>(qualifier(qualifierName)) {
        // Only the store's putGoal method reference is passed on, so GoalService sees just that
        // one operation.
        GoalService(get<GoalStore>(qualifier(qualifierName))::putGoal)
    }
    define<DeeplinkManager>(qualifier(qualifierName)) { DefaultDeeplinkManager(qualifierName) }
    define<TrackingLinkService>(qualifier(qualifierName)) { DefaultTrackingLinkService(qualifierName) }
    define<PurchaseTracker>(qualifier(qualifierName)) { DefaultPurchaseTracker(qualifierName) }
    define<Tracker>(qualifier(qualifierName)) { DefaultTracker(qualifierName) }
}
