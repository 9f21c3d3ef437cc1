package co.ab180.airbridge.device

/** SDK name and version. */
object SdkInfo {
    /**
     * These are const val, so callers read them as compile-time constants.
     */
    const val sdkName: String = "airbridge"
    const val sdkVersion: String = "4.12.1"
}
