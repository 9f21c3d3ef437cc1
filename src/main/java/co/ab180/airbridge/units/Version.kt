/*
 * Holds a three-part version number that orders by major, then minor, then patch, so 1.10.0 sorts
 * after 1.9.5.
 */
package co.ab180.airbridge.units

import kotlin.comparisons.compareValuesBy

data class Version(val major: Int, val minor: Int, val patch: Int): Comparable<Version> {
    override fun compareTo(other: Version): Int = compareValuesBy(
        this, other,
        Version::major, Version::minor, Version::patch
    )
    override fun toString(): String = "$major.$minor.$patch"
}
