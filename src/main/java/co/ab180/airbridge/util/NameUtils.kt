package co.ab180.airbridge.util

import co.ab180.airbridge.Airbridge

/**
 * True for the qualifier name of the default instance, [Airbridge.INSTANCE].
 */
fun String.isAirbridgeQualifierName() =
    this == Airbridge.INSTANCE.qualifierName()
