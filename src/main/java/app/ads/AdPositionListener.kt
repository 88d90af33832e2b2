/*
 * Listens for an ad's position changes. onAdRendered and onRenderSuccess by default pass the same
 * position and ad on to onPositionChanged.
 */
package app.ads

/**
 * 广告位置变化监听器
 */
interface AdPositionListener {

    /**
     * 广告位置变化事件
     */
    fun onPositionChanged(adPosition: Int, expressFeed: ExpressAd)

    // 广告渲染完成：放到该位置
    fun onAdRendered(adPosition: Int, expressFeed: ExpressAd) = onPositionChanged(adPosition, expressFeed)

    /**
     * An implementer that overrides only onPositionChanged also receives this call.
     */
    fun onRenderSuccess(adPosition: Int, expressFeed: ExpressAd) = onPositionChanged(adPosition, expressFeed)

}
