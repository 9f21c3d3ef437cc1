package co.ab180.airbridge.units

/**
 * Remove duplicated domains & make lower case
 */
fun normalizeDomains(customDomains: Collection<String>): List<String> {
    // toSet keeps first-occurrence order, so the output follows the input order.
    return customDomains
        .toSet()
        .toList()
        .map {
            it.lowercase()
        }
        .distinct()
}
