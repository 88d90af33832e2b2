/*
 * Gives every activity lifecycle hook an empty default, so a subclass overrides only the hooks it
 * needs.
 */
package ad.cache

import android.app.Activity

open class ActivityListener {
    open fun onCreated(activity: Activity) {}
    open fun onStarted(activity: Activity) {}
    open fun onResumed(activity: Activity) {}
    open fun onPaused(activity: Activity) {}
    open fun onStopped(activity: Activity) {}
    open fun onDestroyed(activity: Activity) {}
}
