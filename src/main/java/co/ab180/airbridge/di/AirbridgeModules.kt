/*
 * Registers the tracking components of one SDK instance in a dependency module, binding every
 * definition under the single qualifier built from qualifierName so that instances with different
 * names stay apart. Storage, network, repositories, the event pipeline, the facade and migration
 * are declared here. Definitions that need collaborators fetch them back with get, using the same
 * qualifier, while Context is the one dependency looked up without it. Values from the option,
 * chiefly its name and token, are baked into the definitions when the module is built.
 */
package co.ab180.airbridge.di

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.core.sdk.api.ApiEnvironment
import co.ab180.airbridge.core.data.api.AttributionApi
import co.ab180.airbridge.core.sdk.api.AttributionApiImpl
import co.ab180.airbridge.attribution.AirbridgeFacade
import co.ab180.airbridge.attribution.AirbridgeFacadeImpl
import co.ab180.airbridge.attribution.AttributionFetcher
import co.ab180.airbridge.attribution.AttributionRepository
import co.ab180.airbridge.attribution.AttributionStore
import co.ab180.airbridge.attribution.DeeplinkRepository
import co.ab180.airbridge.attribution.PlacementRepository
import co.ab180.airbridge.attribution.SessionRepository
import co.ab180.airbridge.attribution.SessionRepositoryImpl
import co.ab180.airbridge.attribution.TrackingLinkRepository
import co.ab180.airbridge.attribution.TrackingRepository
import co.ab180.airbridge.attribution.TrackingRepositoryImpl
import co.ab180.airbridge.attribution.UserRepository
import co.ab180.airbridge.attribution.UserRepositoryImpl
import co.ab180.airbridge.event.store.CachedGoalStore
import co.ab180.airbridge.event.store.DefaultEventBlocker
import co.ab180.airbridge.core.sdk.attribution.event.DefaultEventTransmitter
import co.ab180.airbridge.event.store.EventBlocker
import co.ab180.airbridge.event.store.EventStore
import co.ab180.airbridge.event.store.EventSeedRepository
import co.ab180.airbridge.core.sdk.attribution.event.EventSeedRepositoryImpl
import co.ab180.airbridge.event.store.EventStoreImpl
import co.ab180.airbridge.event.store.EventTransmitter
import co.ab180.airbridge.event.store.GoalStore
import co.ab180.airbridge.identifier.DefaultIdentifierSource
import co.ab180.airbridge.identifier.DeviceInfoRepository
import co.ab180.airbridge.identifier.InstallReferrerSource
import co.ab180.airbridge.identifier.DeviceInfoRepositoryImpl
import co.ab180.airbridge.migration.core.MigrationRunner
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.storage.event.SqliteEventStorage
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.core.sdk.storage.cache.AttributionCacheImpl
import co.ab180.airbridge.storage.event.database.EventDatabase
import co.ab180.airbridge.debris.DebrisContext
import co.ab180.airbridge.debris.module
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.core.util.executor.DefaultTaskExecutor
import co.ab180.airbridge.core.util.executor.TaskExecutor
import co.ab180.airbridge.database.PreferenceStore
import co.ab180.airbridge.internal.data.signature.EventSignatureGenerator
import co.ab180.airbridge.internal.data.signature.EventSignatureGeneratorImpl

/**
 * qualifierName keys the bindings and is handed to most implementations, while option.name
 * separately scopes persisted data such as the database, preferences and cache.
 */
internal fun trackingModule(qualifierName: String, option: AirbridgeOption) = module {
    define<AttributionCache>(qualifier(qualifierName)) { AttributionCacheImpl(qualifierName, option.name) }

    // Context is resolved without a qualifier
    define(qualifier(qualifierName)) {
        EventDatabase(get<Context>(), option.name)
    }

    define(qualifier(qualifierName)) {
        // The fixed "airbridge" argument is combined with option.name, so two options with
        // different names get separate preference data under the same base name.
        PreferenceStore(
            get<Context>(),
            "airbridge",
            option.name,
        )
    }

    // Each of the three arguments is resolved by its constructor parameter type plus this
    // qualifier, so each of those types needs a binding under the same qualifier.
    define<EventStorage>(qualifier(qualifierName)) {
        SqliteEventStorage(
            get(qualifier(qualifierName)),
            get(qualifier(qualifierName)),
            get(qualifier(qualifierName)),
        )
    }

    define<TaskExecutor>(qualifier(qualifierName)) { DefaultTaskExecutor() }

    // The token is passed twice, raw and as the environment that ApiEnvironment.fromToken derives
    // from it, so changing the token changes both together.
    define<AttributionApi>(qualifier(qualifierName)) {
        AttributionApiImpl(
            qualifierName,
            option.name,
            option.token,
            ApiEnvironment.fromToken(option.token),
            option.serverDomain,
            get(qualifier(qualifierName)),
        )
    }

    // The implementations from here through GoalStore receive only qualifierName and get nothing
    // injected by this module.
    define<DeviceInfoRepository>(qualifier(qualifierName)) { DeviceInfoRepositoryImpl(qualifierName) }
    define<InstallReferrerSource>(qualifier(qualifierName)) { DefaultIdentifierSource(qualifierName) }
    define<SessionRepository>(qualifier(qualifierName)) { SessionRepositoryImpl(qualifierName) }
    define<UserRepository>(qualifier(qualifierName)) { UserRepositoryImpl(qualifierName) }
    define<TrackingRepository>(qualifier(qualifierName)) { TrackingRepositoryImpl(qualifierName) }
    // Several interfaces are bound to implementations with unrelated names, such as
    // AttributionFetcher to AttributionRepository, so callers must ask for the interface type.
    define<AttributionFetcher>(qualifier(qualifierName)) { AttributionRepository(qualifierName) }
    define<AttributionStore>(qualifier(qualifierName)) { DeeplinkRepository(qualifierName) }
    define<TrackingLinkRepository>(qualifier(qualifierName)) { PlacementRepository(qualifierName) }
    define<EventBlocker>(qualifier(qualifierName)) { DefaultEventBlocker(qualifierName) }
    define<EventSeedRepository>(qualifier(qualifierName)) { EventSeedRepositoryImpl(qualifierName) }
    define<EventStore>(qualifier(qualifierName)) { EventStoreImpl(qualifierName) }
    define<EventTransmitter>(qualifier(qualifierName)) { DefaultEventTransmitter(qualifierName) }
    define<GoalStore>(qualifier(qualifierName)) { CachedGoalStore(qualifierName) }
    define<AirbridgeFacade>(qualifier(qualifierName)) {
        // All five arguments are resolved by parameter type under this qualifier, so reordering or
        // retyping the constructor parameters changes which bindings are pulled in.
        AirbridgeFacadeImpl(
            get(qualifier(qualifierName)),
            get(qualifier(qualifierName)),
            get(qualifier(qualifierName)),
            get(qualifier(qualifierName)),
            get(qualifier(qualifierName)),
        )
    }
    // This is the only definition that receives the whole option rather than selected fields or
    // the qualifier name.
    define<EventSignatureGenerator>(qualifier(qualifierName)) { EventSignatureGeneratorImpl(option) }

    define(qualifier(qualifierName)) {
        // The runner is handed the container itself through DebrisContext.component instead of
        // resolved dependencies, together with the qualifier name.
        MigrationRunner(
            DebrisContext.component,
            qualifierName,
        )
    }
}
