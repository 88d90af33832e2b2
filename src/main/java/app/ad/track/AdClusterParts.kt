/*
 * Supplies parts that the ad cluster takes from the app: a bidding-info config, a plugin-version
 * check switch with no members of its own, the current activity taken from ActivityTracker, and an
 * event callback that records each event through EventReporter.
 */
package app.ad.track

import android.app.Activity
import app.ads3.AdEventCallback
import app.base.ActivityTracker
import app.cluster.ActivityProvider
import app.cluster.BiddingInfoTransferConfig
import com.b.w.ad.pangle.gather.ICheckPanglePluginVersionExistingSwitch
import EllaVio.EventReporter

// 广告聚合配置中 App 提供的部件(见 AppInitializer.release)

/** 竞价信息回传配置：不回传 */
class AdActivity : BiddingInfoTransferConfig()

/** 穿山甲插件版本检测开关 */
class AdViewModel : ICheckPanglePluginVersionExistingSwitch

/** 广告展示所用的当前 Activity */
class RemoteConfig : ActivityProvider {
    /**
     * Null when ActivityTracker has no current activity.
     */
    override fun getCurrentActivity(): Activity? = ActivityTracker.instance.currentActivity
}

/** 广告位事件(开屏等)记入统计 */
class WindowUtils : AdEventCallback {
    override fun onEvent(event: String) {
        // Each event string is recorded as it is, with nothing added.
        EventReporter.recordEvent(event)
    }
}
