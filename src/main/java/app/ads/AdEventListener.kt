/*
 * Callbacks for feed ad clicks and exposures; onAdClick, onAdShow and onAdShown by default just
 * forward their ad to onAdClicked or onAdExposed.
 */
package app.ads

/**
 * 信息流广告交互回调
 */
interface AdEventListener {

    /**
     * 信息流广告是否点击的回调
     */
    fun onAdClicked(item: ExpressAd?)

    /**
     * 信息流广告是否展示的回调
     */
    fun onAdExposed(expressFeed: ExpressAd?)

    // 同义的回调名
    fun onAdClick(expressFeed: ExpressAd?) = onAdClicked(expressFeed)

    fun onAdShow(expressFeed: ExpressAd?) = onAdExposed(expressFeed)

    fun onAdShown(item: ExpressAd?) = onAdExposed(item)
}
