/*
 * Remembers the most recently started activity and adds up the time between each start and the
 * next stop. It passes every lifecycle event except save-state on to an optional listener. Only
 * the latest start time is kept, so overlapping activities are timed from the newest start.
 */
package ad.cache

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker(transferCallback: ActivityListener? = null) :
    Application.ActivityLifecycleCallbacks {

    @JvmField
    val callback: ActivityListener? = transferCallback

    @JvmField
    var currentActivity: Activity? = null

    /**
     * Overwritten on every start, including a start that comes before the previous activity has
     * stopped.
     */
    @JvmField
    var startTimeMs: Long = 0L

    @JvmField
    var foregroundTimeMs: Long = 0L

    fun getForegroundActivity(): Activity? = currentActivity
    fun getForegroundTime(): Long = foregroundTimeMs

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        callback?.onCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startTimeMs = System.currentTimeMillis()
        currentActivity = activity
        callback?.onStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        callback?.onResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        callback?.onPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // Example: A starts at 0, B starts at 100 and A stops at 150, which adds 50. B then stops
        // at 300, which adds 200, for a total of 250.
        foregroundTimeMs += System.currentTimeMillis() - startTimeMs
        callback?.onStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared on any destroy, even when the destroyed activity is not the one held here.
        currentActivity = null
        callback?.onDestroyed(activity)
    }
}
