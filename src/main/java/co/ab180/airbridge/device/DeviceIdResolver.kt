package co.ab180.airbridge.device

import co.ab180.airbridge.units.DefaultIds

fun resolveDeviceId(
    advertisingId: String?,
    appSetId: String?,
    backupUUID: String,
    hasDataBeforeAppSetIDCollected: Boolean
): String {
    // An all-zero advertising ID counts as missing, so the result falls through to appSetId or
    // backupUUID.
    val advertisingId = advertisingId?.takeIf { it != DefaultIds.ZERO_UUID }

    // For existing users with data before appSetId was collected,
    // appSetId is skipped and only advertisingId is used before backupUUID.
    // Otherwise, appSetId is used when advertisingId is missing.
    if (hasDataBeforeAppSetIDCollected) {
        return advertisingId ?: backupUUID
    }

    return advertisingId ?: appSetId ?: backupUUID
}
