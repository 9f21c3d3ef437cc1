package co.ab180.airbridge.di

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.core.sdk.api.ApiEnvironment
import co.ab180.airbridge.core.sdk.api.AttributionApi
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
import co.ab180.airbridge.event.store.EventLogger
import co.ab180.airbridge.event.store.EventSeedRepository
import co.ab180.airbridge.core.sdk.attribution.event.EventSeedRepositoryImpl
import co.ab180.airbridge.event.store.EventStoreImpl
import co.ab180.airbridge.event.store.EventTransmitter
import co.ab180.airbridge.event.store.GoalStore
import co.ab180.airbridge.identifier.DefaultIdentifierSource
import co.ab180.airbridge.identifier.DeviceInfoRepository
import co.ab180.airbridge.identifier.InstallReferrerSource
import co.ab180.airbridge.identifier.ReferrerInfoProvider
import co.ab180.airbridge.migration.core.MigrationRunner
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.storage.event.SqliteEventStorage
import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.core.sdk.storage.cache.AttributionCacheImpl
import co.ab180.airbridge.core.sdk.storage.database.EventDatabase
import co.ab180.airbridge.debris.DebrisContext
import co.ab180.airbridge.core.util.debris.module
import co.ab180.airbridge.core.util.debris.named
import co.ab180.airbridge.core.util.executor.DefaultTaskExecutor
import co.ab180.airbridge.core.util.executor.TaskExecutor
import co.ab180.airbridge.database.PreferenceStore
import co.ab180.airbridge.internal.data.signature.EventSignatureGenerator
import co.ab180.airbridge.internal.data.signature.EventSignatureGeneratorImpl

/**
 * Every binding is registered under named(qualifierName), so each qualifier gets its own set of
 * singletons and two modules built with different names never share instances.
 */
internal fun createModule(qualifierName: String, option: AirbridgeOption) = module {
    single<AttributionCache>(named(qualifierName)) { AttributionCacheImpl(qualifierName, option.name) }

    // Context is resolved without a qualifier
    single(named(qualifierName)) {
        // Keyed by option.name, so two modules that reuse the same option.name would open the same
        // database.
        EventDatabase(resolve<Context>(), option.name)
    }

    single(named(qualifierName)) {
        // Also keyed by option.name alongside the fixed "airbridge" name, so stored values follow
        // option.name rather than qualifierName.
        PreferenceStore(
            resolve<Context>(),
            "airbridge",
            option.name,
        )
    }

    single<EventStorage>(named(qualifierName)) {
        // Each argument is resolved by its parameter type within this qualifier. Every parameter
        // type needs a binding under named(qualifierName) here, or resolution fails.
        SqliteEventStorage(
            resolve(named(qualifierName)),
            resolve(named(qualifierName)),
            resolve(named(qualifierName)),
        )
    }

    single<TaskExecutor>(named(qualifierName)) { DefaultTaskExecutor() }

    single<AttributionApi>(named(qualifierName)) {
        // The API environment is derived from the token itself, so changing the token can also
        // change the environment.
        AttributionApiImpl(
            qualifierName,
            option.name,
            option.token,
            ApiEnvironment.fromToken(option.token),
            option.serverDomain,
            resolve(named(qualifierName)),
        )
    }

    // These implementations receive only qualifierName, not resolved instances, which ties each
    // one to this module's qualifier.
    single<DeviceInfoRepository>(named(qualifierName)) { ReferrerInfoProvider(qualifierName) }
    single<InstallReferrerSource>(named(qualifierName)) { DefaultIdentifierSource(qualifierName) }
    single<SessionRepository>(named(qualifierName)) { SessionRepositoryImpl(qualifierName) }
    single<UserRepository>(named(qualifierName)) { UserRepositoryImpl(qualifierName) }
    single<TrackingRepository>(named(qualifierName)) { TrackingRepositoryImpl(qualifierName) }
    single<AttributionFetcher>(named(qualifierName)) { AttributionRepository(qualifierName) }
    single<AttributionStore>(named(qualifierName)) { DeeplinkRepository(qualifierName) }
    single<TrackingLinkRepository>(named(qualifierName)) { PlacementRepository(qualifierName) }
    single<EventBlocker>(named(qualifierName)) { DefaultEventBlocker(qualifierName) }
    single<EventSeedRepository>(named(qualifierName)) { EventSeedRepositoryImpl(qualifierName) }
    single<EventLogger>(named(qualifierName)) { EventStoreImpl(qualifierName) }
    single<EventTransmitter>(named(qualifierName)) { DefaultEventTransmitter(qualifierName) }
    single<GoalStore>(named(qualifierName)) { CachedGoalStore(qualifierName) }
    single<AirbridgeFacade>(named(qualifierName)) {
        // The five arguments are matched by parameter type. Changing a constructor parameter type
        // needs a matching qualified binding in this module.
        AirbridgeFacadeImpl(
            resolve(named(qualifierName)),
            resolve(named(qualifierName)),
            resolve(named(qualifierName)),
            resolve(named(qualifierName)),
            resolve(named(qualifierName)),
        )
    }
    single<EventSignatureGenerator>(named(qualifierName)) { EventSignatureGeneratorImpl(option) }

    single(named(qualifierName)) {
        // Takes the global DebrisContext instead of a value resolved from this module, while still
        // being scoped by qualifierName.
        MigrationRunner(
            DebrisContext.get(),
            qualifierName,
        )
    }
}
