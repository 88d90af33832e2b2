package app.ads

/**
 * 广告位置变化监听器
 */
interface AdPositionListener {

    /**
     * 广告位置变化事件
     */
    fun onPositionChanged(adPosition: Int, expressFeed: ExpressAd<*>)

}
