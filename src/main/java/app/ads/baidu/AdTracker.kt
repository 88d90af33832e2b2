/*
 * Checks that an activity and a parent view are not null before an ad is shown. AdTracker only
 * forwards to AdViewArgChecks, which it also exposes as a field.
 */
package app.ads.baidu

import app.ad.track.StringHelper
import kotlin.jvm.internal.Intrinsics

// 展示前检查：activity 与容器不能为空(名称由其前面两个字符串解码)
object AdViewArgChecks {
    @JvmStatic
    fun checkShowArgs(activityName: String, activityKey: String, activity: Any?, viewName: String, viewKey: String, parentView: Any?) {
        // Both names are decoded even when the arguments are present; activity is checked first,
        // and a null argument throws with its decoded name as the parameter name.
        Intrinsics.checkNotNullParameter(activity, StringHelper.decode(activityName, activityKey))
        Intrinsics.checkNotNullParameter(parentView, StringHelper.decode(viewName, viewKey))
    }
}

object AdTracker {
    @JvmField
    val AdViewArgChecks = app.ads.baidu.AdViewArgChecks

    @JvmStatic
    fun checkShowArgs(activityName: String, activityKey: String, activity: Any?, viewName: String, viewKey: String, parentView: Any?) =
        AdViewArgChecks.checkShowArgs(activityName, activityKey, activity, viewName, viewKey, parentView)
}
