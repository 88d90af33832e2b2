/*
 * Resolved again on every read, and empty when the tracker has no current activity.
 */
package app.report

import app.base.ActivityTracker

/**
 * 广告出错时所在的页面(当前 Activity 的类名)
 */
object AdErrorContext {
    val current: String
        get() = ActivityTracker.instance.currentActivity?.javaClass?.simpleName ?: ""
}
