/*
 * Base for one upgrade step: a version number and a migrate action.
 */
package co.ab180.airbridge.migration.core

import co.ab180.airbridge.units.Version

internal abstract class Migration(major: Int, minor: Int, patch: Int) {
    val version: Version = Version(major, minor, patch)

    abstract fun migrate()
}
