/*
 * Lowercase string constants naming app stores, kept together in one place.
 */
package co.ab180.airbridge.internal.runtime

internal object StoreNames {
    const val GOOGLE = "google"
    const val HUAWEI = "huawei"
    const val GALAXY_STORE = "galaxy_store"
    const val META = "meta"
    const val AMAZON = "amazon"
}
