/*
 * Single-method startup step that takes the instance's qualifier name and can be written as a
 * lambda.
 */
package co.ab180.airbridge.internal.runtime

internal fun interface StartupTask {
    fun run(qualifierName: String)
}
