/*
 * Builds a DebrisModule with three bindings: a referrer source, a device state and an identifier
 * provider. Each is registered under the qualifier made from qualifierName, so module sets built
 * with different names can be told apart when resolved. The referrer and identifier bindings
 * combine store- and platform-specific providers, resolve their dependency through get(), and read
 * their settings from the AirbridgeOption captured here.
 */
package co.ab180.airbridge.module

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.BuildConfig
import co.ab180.airbridge.debris.DebrisModule
import co.ab180.airbridge.debris.module
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.core.data.source.referrer.ReferrerSource
import co.ab180.airbridge.internal.module.component.core.ReferrerSourceImpl
import co.ab180.airbridge.installsource.GoogleReferrerProvider
import co.ab180.airbridge.installsource.FacebookAttributionProvider
import co.ab180.airbridge.installsource.HuaweiReferrerProvider
import co.ab180.airbridge.installsource.GalaxyStoreReferrerProvider
import co.ab180.airbridge.identifier2.IdentifierProvider
import co.ab180.airbridge.identifier2.IdentifierProviderImpl
import co.ab180.airbridge.provider.AmazonIdentifierProvider
import co.ab180.airbridge.provider.AppSetIdProvider
import co.ab180.airbridge.provider.GoogleIdentifierProvider
import co.ab180.airbridge.provider.HuaweiIdentifierProvider
import co.ab180.airbridge.core.data.source.device.DeviceState
import co.ab180.airbridge.internal.module.component.storage.DeviceStateImpl

// Each provider is built from the Context registered in the module set.
internal fun appModule(qualifierName : String, option: AirbridgeOption): DebrisModule = module {
    // The four install-source providers are combined into one source; only the Facebook provider
    // also takes an app id, which comes from option.
    define<ReferrerSource>(qualifier = qualifier(qualifierName)) {
        ReferrerSourceImpl(
            googleReferrerProvider = GoogleReferrerProvider(get()),
            huaweiReferrerProvider = HuaweiReferrerProvider(get()),
            galaxyStoreReferrerProvider = GalaxyStoreReferrerProvider(get()),
            facebookAttributionProvider = FacebookAttributionProvider(get(), option.facebookAppId),
        )
    }

    // Built with no dependencies, unlike the other two bindings.
    define<DeviceState>(qualifier = qualifier(qualifierName)) {
        DeviceStateImpl()
    }

    // The restriction flag comes from the build configuration, not from option; the blocklist
    // comes from option, and the qualifier name is also passed to the implementation itself.
    define<IdentifierProvider>(qualifier = qualifier(qualifierName)) {
            IdentifierProviderImpl(
             qualifierName = qualifierName,
             gaidSource = GoogleIdentifierProvider(get()),
             oaidSource = HuaweiIdentifierProvider(get()),
             faidSource = AmazonIdentifierProvider(get()),
             appSetIdSource = AppSetIdProvider(get()),
             isRestricted = BuildConfig.RESTRICTED,
             trackingBlocklist = option.trackingBlocklist
        )
    }
}
