/*
 * Hooks activity lifecycle callbacks into the application by acting as a ContentProvider. When the
 * system creates the provider, onCreate registers this object with the Application, and each of
 * the seven activity callbacks is then forwarded unchanged to a private LifecycleTracker. The
 * provider's data methods serve nothing and only return null or zero.
 */
package co.ab180.airbridge.lifecycle.callback

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.database.Cursor

/**
 * A dummy ContentProvider for registering ActivityLifeCycleCallbacks.
 */
open class LifecycleProvider : ContentProvider(), Application.ActivityLifecycleCallbacks {
    /**
     * One tracker per provider instance, so its counters and flags last as long as this provider
     * stays registered.
     */
    private val tracker = LifecycleTracker()

    override fun onCreate(): Boolean {
        val context = context?.applicationContext as Application
        // Removing before adding keeps this object registered at most once, so a repeated onCreate
        // cannot deliver every callback twice and double the tracker's counts.
        context.unregisterActivityLifecycleCallbacks(this)
        context.registerActivityLifecycleCallbacks(this)
        // Returning true reports the provider as successfully loaded.
        return true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        tracker.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        tracker.onActivityDestroyed(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        tracker.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        tracker.onActivityStopped(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        tracker.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        tracker.onActivityPaused(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        tracker.onActivitySaveInstanceState(activity, outState)
    }

    /**
     * No cursor is ever returned; the provider exposes no data.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * Reports zero rows affected; nothing is stored to delete or update.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
