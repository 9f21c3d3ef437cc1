package co.ab180.airbridge;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "co.ab180.airbridge";
    public static final String BUILD_TYPE = "release";
    public static final String AIRBRIDGE_MODULE_NAME = "airbridge";
    public static final String AIRBRIDGE_VERSION_NAME = "4.12.1";
    public static final Boolean IS_DEV = Boolean.valueOf("false");
    public static final Boolean RESTRICTED = Boolean.valueOf("false");
}
