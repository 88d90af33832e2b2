/*
 * Declares one ad object. An implementation supplies six members: createTime, price, startLoad,
 * showIn, getAdState and destroy. Every other member is a default that forwards to them. The
 * show-style overloads differ only in the listener they pass on: the caller's own, null, or an
 * AdCallbackAdapter that wraps a lambda.
 */
package ad.cache

import android.app.Activity
import android.view.ViewGroup

/**
 * 一个广告(享元)：加载、展示、状态、价格、销毁
 */
interface AdFlyweight {
    val createTime: Long

    // 0 未加载, 1 加载中, 2 已加载, 3 展示中, 4 已展示, 5 失败, 6 已销毁
    val state: Int
        get() = getAdState()

    // 出价(分)
    val price: Int

    // 开始加载
    fun startLoad()

    /**
     * Every show, showAd, showInto, inflate and render overload forwards here, so this is the one
     * display method an implementation writes.
     */
    fun showIn(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?)

    fun show(hostActivity: Activity, container: ViewGroup, listener: AdEventListener?) =
        showIn(hostActivity, container, listener)

    fun show(activity: Activity, parentView: ViewGroup) = showIn(activity, parentView, null)

    // 展示后执行 onShown
    fun show(activity: Activity, parentView: ViewGroup, onShown: () -> Unit) =
        showIn(activity, parentView, object : AdCallbackAdapter() {
            override fun onAdClicked() = onShown()
        })

    fun showAd(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) =
        showIn(activity, parentView, flyweightShowCallback)

    // 广告播完(已上报)后执行 onFinished
    fun showAd(activity: Activity, parentView: ViewGroup, onFinished: () -> Unit) =
        showIn(activity, parentView, object : AdCallbackAdapter() {
            override fun onAdReported(
                uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String
            ) {
                // The adapter's own onAdReported runs first and onFinished runs after it, once for
                // each report the ad sends.
                super.onAdReported(uuid, slotId, platformId, adId, price, adActivityTime, requestId)
                onFinished()
            }
        })

    fun showInto(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) =
        showIn(activity, parentView, flyweightShowCallback)

    fun inflate(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) =
        showIn(activity, parentView, flyweightShowCallback)

    fun render(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) =
        showIn(activity, parentView, flyweightShowCallback)

    /**
     * state, getStatus and status all return this value, so it is the single source of the state
     * code.
     */
    fun getAdState(): Int

    fun getStatus(): Int = getAdState()

    fun status(): Int = getAdState()

    fun destroy()
}
