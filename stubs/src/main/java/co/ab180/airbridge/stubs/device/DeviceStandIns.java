// Stands in for the device's other apps and services that hold its advertising IDs and install referrers (Google Play services, Huawei HMS Core and AppGallery, Amazon's settings, the Play Store, Galaxy Store, the Facebook app); one install call registers them into Robolectric.
package co.ab180.airbridge.stubs.device;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * A source a test did not set is absent, as on a device without that app: its package is not
 * installed, its provider has no row, its settings have no value. Timestamps are taken in the unit
 * each source hands out.
 */
public final class DeviceStandIns {
    private static final String PLAY_SERVICES = "com.google.android.gms";
    private static final String HMS_CORE = "com.huawei.hwid";
    private static final String PLAY_STORE = "com.android.vending";
    private static final String GALAXY_STORE = "com.sec.android.app.samsungapps";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String FACEBOOK_AUTHORITY = "com.facebook.katana.provider.InstallReferrerProvider";

    private final Application app;
    private final AdvertisingIdService googleAdvertisingId =
            new AdvertisingIdService("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    private final AdvertisingIdService huaweiAdvertisingId =
            new AdvertisingIdService("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
    private final ChannelInfoService huaweiReferrer = new ChannelInfoService();
    private final InstallReferrerService playStoreReferrer =
            new InstallReferrerService("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    private final InstallReferrerService galaxyStoreReferrer =
            new InstallReferrerService("com.sec.android.app.samsungapps.installreferrer.IGetInstallReferrerService");
    private final AppGalleryReferrerProvider appGalleryReferrer;
    private final MetaInstallReferrerProvider metaReferrer;

    private DeviceStandIns(Application app) {
        this.app = app;
        ShadowApplication shadow = Shadows.shadowOf(app);
        // The clients wait for the connection, so it is delivered inside bindService.
        shadow.setBindServiceCallsOnServiceConnectedDirectly(true);
        bind(shadow, PLAY_SERVICES, "com.google.android.gms.ads.identifier.service.START", googleAdvertisingId);
        bind(shadow, HMS_CORE, "com.uodis.opendevice.OPENIDS_SERVICE", huaweiAdvertisingId);
        bind(shadow, HMS_CORE, "com.huawei.android.hms.CHANNEL_SERVICE", huaweiReferrer);
        bind(shadow, PLAY_STORE, "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE", playStoreReferrer);
        bind(shadow, GALAXY_STORE,
                "com.sec.android.app.samsungapps.installreferrer.BIND_GET_INSTALL_REFERRER_SERVICE", galaxyStoreReferrer);
        appGalleryReferrer = Robolectric.buildContentProvider(AppGalleryReferrerProvider.class)
                .create(providerInfo("com.huawei.appmarket", "com.huawei.appmarket.commondata",
                        AppGalleryReferrerProvider.class)).get();
        metaReferrer = Robolectric.buildContentProvider(MetaInstallReferrerProvider.class)
                .create(providerInfo(FACEBOOK, FACEBOOK_AUTHORITY, MetaInstallReferrerProvider.class)).get();
    }

    /** Registers every stand-in into Robolectric for [app]; all sources start absent. */
    public static DeviceStandIns install(Application app) {
        return new DeviceStandIns(app);
    }

    public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
        googleAdvertisingId.set(id, limitAdTracking);
        installPackage(PLAY_SERVICES, null);
    }

    public void setHuaweiAdvertisingId(String oaid, boolean limitAdTracking) {
        huaweiAdvertisingId.set(oaid, limitAdTracking);
        installPackage(HMS_CORE, null);
    }

    /** Amazon keeps both in Settings.Secure; a limited device has limit_ad_tracking = 1. */
    public void setAmazonAdvertisingId(String id, boolean limitAdTracking) {
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putString(resolver, "advertising_id", id);
        Settings.Secure.putInt(resolver, "limit_ad_tracking", limitAdTracking ? 1 : 0);
    }

    public void setGoogleInstallReferrer(String referrer, long clickTimestampSeconds, long installBeginTimestampSeconds) {
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", referrer);
        bundle.putLong("referrer_click_timestamp_seconds", clickTimestampSeconds);
        bundle.putLong("install_begin_timestamp_seconds", installBeginTimestampSeconds);
        playStoreReferrer.put(app.getPackageName(), bundle);
        installPackage(PLAY_STORE, null);
    }

    public void setGalaxyStoreInstallReferrer(String referrer, long clickTimestampMillis, long installBeginTimestampMillis) {
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", referrer);
        bundle.putLong("referrer_click_timestamp", clickTimestampMillis);
        bundle.putLong("install_begin_timestamp", installBeginTimestampMillis);
        galaxyStoreReferrer.put(app.getPackageName(), bundle);
        installPackage(GALAXY_STORE, null);
    }

    /** The referrer HMS Core's channel info service holds for this app. */
    public void setHuaweiInstallReferrer(String referrer, long clickTimestampMillis, long installTimestampMillis) {
        try {
            huaweiReferrer.set(new JSONObject()
                    .put("channelInfo", referrer)
                    .put("clickTimestamp", clickTimestampMillis)
                    .put("installTimestamp", installTimestampMillis)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        installPackage(HMS_CORE, null);
    }

    /** The row AppGallery's provider holds for this app (HMS Core's service is asked first). */
    public void setAppGalleryInstallReferrer(String referrer, long clickTimestamp, long installTimestamp) {
        appGalleryReferrer.put(app.getPackageName(), referrer, clickTimestamp, installTimestamp);
    }

    /** The referrer the Facebook app holds for [facebookAppId]; isCt is 1 for a click-through. */
    public void setMetaInstallReferrer(String facebookAppId, String referrer, int isCt, long actualTimestampSeconds) {
        metaReferrer.put(facebookAppId, referrer, isCt, actualTimestampSeconds);
        installPackage(FACEBOOK, providerInfo(FACEBOOK, FACEBOOK_AUTHORITY, MetaInstallReferrerProvider.class));
    }

    private static void bind(ShadowApplication shadow, String packageName, String action, Binder service) {
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(packageName),
                new ComponentName(packageName, service.getClass().getName()), service);
    }

    private void installPackage(String packageName, ProviderInfo provider) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        if (provider != null) info.providers = new ProviderInfo[] {provider};
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ProviderInfo providerInfo(String packageName, String authority, Class<?> type) {
        ProviderInfo info = new ProviderInfo();
        info.packageName = packageName;
        info.name = type.getName();
        info.authority = authority;
        info.exported = true;
        return info;
    }
}
