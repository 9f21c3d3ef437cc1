/*
 * Declares an internal class that has no members or behavior.
 */
package co.ab180.airbridge.lifecycle.deeplink

internal class LifecycleConstants {

}
