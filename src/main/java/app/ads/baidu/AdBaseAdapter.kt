/*
 * Base for Baidu ad adapters: startLoad runs the parent start step first, then the subclass load()
 * hook.
 */
package app.ads.baidu

import ad.cache.AdRequestParams
import ad.cache.FlyweightAd

abstract class AdBaseAdapter(adInfo: AdRequestParams) : FlyweightAd(adInfo) {
    // 各百度广告的加载入口(在开始加载的上报之后)
    open fun load() {}

    override fun startLoad() {
        super.startLoad()
        load()
    }

}
