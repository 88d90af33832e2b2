/*
 * Represents an ad whose load failed. It never loads, reports the FAILED state and a price of 0,
 * and destroy does nothing. showIn hands any listener the stored ApiError at once, so a failed
 * slot goes through the same show path as a real ad.
 */
package ad.cache

import android.app.Activity
import android.os.SystemClock
import android.view.ViewGroup
import app.api.ApiError

/**
 * 加载失败的占位广告：缓存失败结果，展示时直接回调错误
 */
class AdLoadError(val adError: ApiError) : AdFlyweight {
    /**
     * createTime comes from elapsedRealtime at construction, so it measures age since the failure
     * without depending on the wall clock.
     */
    override val createTime: Long = SystemClock.elapsedRealtime()
    override val price: Int = 0

    override fun startLoad() {}

    override fun showIn(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        flyweightShowCallback?.onAdError(adError)
    }

    override fun getAdState(): Int = FlyweightAd.FAILED

    override fun destroy() {}

    override fun toString(): String = "AdLoadError($adError)"
}
