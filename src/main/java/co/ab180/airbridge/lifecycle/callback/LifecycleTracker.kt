/*
 * Turns raw activity callbacks into app-level LAUNCHED, FOREGROUNDED, BACKGROUNDED and STOPPED
 * events, sent through LifecycleIntegration.dispatchEvent. Counts of created and started
 * activities reveal when the last activity stops or is destroyed. Two flags record whether the app
 * has launched and whether it is in the foreground. Callbacks from an activity that is changing
 * configuration do not dispatch events.
 */
package co.ab180.airbridge.lifecycle.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import co.ab180.airbridge.lifecycle.deeplink.LifecycleIntegration
import co.ab180.airbridge.lifecycle.model.LifecycleEventType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tracks lifecycle events of the app and dispatches them.
 */
class LifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * launched becomes true at the first creation and is never reset; foregrounded is set on
     * launch or foregrounding and cleared on backgrounding.
     */
    private val launched = AtomicBoolean(false)
    private val foregrounded = AtomicBoolean(false)

    /**
     * createdCount rises on create and falls on destroy; startedCount does the same between start
     * and stop.
     */
    private var createdCount = 0
    private var startedCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createdCount++
        if (launched.get() && foregrounded.get().not() && activity.isChangingConfigurations.not()) {
            // An activity is created while the already launched app is in background
            foregrounded.set(true)
            LifecycleIntegration.dispatchEvent(LifecycleEventType.FOREGROUNDED, activity)
        } else if (createdCount == 1 && launched.getAndSet(true).not() && foregrounded.getAndSet(true).not() && activity.isChangingConfigurations.not()) {
            // For the first activity, createdCount goes 0→1 and getAndSet flips both flags from
            // false to true. This means a later creation can never send LAUNCHED again.
            LifecycleIntegration.dispatchEvent(LifecycleEventType.LAUNCHED, activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        createdCount--
        if (createdCount <= 0 && activity.isChangingConfigurations.not()) {
            // With two activities created and then both destroyed, the count goes 2→1→0, and
            // STOPPED fires only on the second destroy.
            LifecycleIntegration.dispatchEvent(LifecycleEventType.STOPPED, activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0 && foregrounded.get() && activity.isChangingConfigurations.not()) {
            // Clearing the flag before dispatch lets the next creation or resume send
            // FOREGROUNDED.
            foregrounded.set(false)
            LifecycleIntegration.dispatchEvent(LifecycleEventType.BACKGROUNDED, activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // When onActivityCreated has already set foregrounded for the same return, getAndSet sees
        // true here, so FOREGROUNDED is not sent twice.
        if (launched.get() && foregrounded.getAndSet(true).not() && activity.isChangingConfigurations.not()) {
            LifecycleIntegration.dispatchEvent(LifecycleEventType.FOREGROUNDED, activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }
}
