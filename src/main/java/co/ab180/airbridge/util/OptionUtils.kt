package co.ab180.airbridge.util

import co.ab180.airbridge.AirbridgeOption

/**
 * The option's explicit legacy database migration setting, or null when the app left it unset.
 */
internal fun AirbridgeOption.resolveEnableLegacyDatabaseMigration(): Boolean? = enableLegacyDatabaseMigration
