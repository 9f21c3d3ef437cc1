package co.ab180.airbridge.module

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.BuildConfig
import co.ab180.airbridge.debris.DebrisModule
import co.ab180.airbridge.internal.common.debris.module
import co.ab180.airbridge.internal.common.debris.qualifier
import co.ab180.airbridge.internal.module.component.core.CoreComponent
import co.ab180.airbridge.internal.module.component.core.CoreComponentImpl
import co.ab180.airbridge.installsource.DeviceInfoProvider
import co.ab180.airbridge.installsource.FacebookAttributionProvider
import co.ab180.airbridge.installsource.HuaweiReferrerProvider
import co.ab180.airbridge.installsource.ReferrerSourceProvider
import co.ab180.airbridge.identifier2.IdentifierProvider
import co.ab180.airbridge.identifier2.IdentifierProviderImpl
import co.ab180.airbridge.provider.AmazonIdentifierProvider
import co.ab180.airbridge.provider.AppSetIdProvider
import co.ab180.airbridge.provider.CachedIdentifierProvider
import co.ab180.airbridge.provider.LazyIdentifierProvider
import co.ab180.airbridge.internal.module.component.storage.StorageComponent
import co.ab180.airbridge.internal.module.component.storage.StorageComponentImpl

// Each provider is built from the Context registered in the module set.
internal fun createModule(qualifierName : String, option: AirbridgeOption): DebrisModule = module {
    // All three bindings use the qualifier built from qualifierName, so each named instance
    // resolves its own core, storage and identifier providers.
    single<CoreComponent>(qualifier = qualifier(qualifierName)) {
        CoreComponentImpl(
            deviceInfoProvider = DeviceInfoProvider(get()),
            huaweiReferrerProvider = HuaweiReferrerProvider(get()),
            referrerSourceProvider = ReferrerSourceProvider(get()),
            facebookAttributionProvider = FacebookAttributionProvider(get(), option.facebookAppId),
        )
    }

    single<StorageComponent>(qualifier = qualifier(qualifierName)) {
        StorageComponentImpl()
    }

    single<IdentifierProvider>(qualifier = qualifier(qualifierName)) {
            IdentifierProviderImpl(
             instanceName = qualifierName,
             cachedIdentifierProvider = CachedIdentifierProvider(get()),
             lazyIdentifierProvider = LazyIdentifierProvider(get()),
             amazonIdentifierProvider = AmazonIdentifierProvider(get()),
             appSetIdProvider = AppSetIdProvider(get()),
             manifestRestricted = BuildConfig.RESTRICTED,
             argTrackingBlocklist = option.trackingBlocklist
        )
    }
}
