package co.ab180.airbridge.util

import co.ab180.airbridge.Airbridge

/**
 * Reads the secret id on every call; a null secret id makes this false.
 */
fun String.isAirbridgeQualifierName() =
    this == Airbridge.getInstance().secretId
