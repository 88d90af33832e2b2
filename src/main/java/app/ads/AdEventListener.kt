package app.ads

/**
 * 信息流广告交互回调
 */
interface AdEventListener {

    /**
     * 信息流广告是否点击的回调
     */
    fun onAdClicked(expressFeed: ExpressAd<*>?)

    /**
     * 信息流广告是否展示的回调
     */
    fun onAdExposed(expressFeed: ExpressAd<*>?)
}
