/*
 * Wraps a TTFeedAd as an ExpressAd, exposing the ad object, its view and fixed tracking info.
 */
package app.feed

import android.view.View
import app.ads.ExpressAd
import app.ads.PlatformAdInfo
import app.ads.platform.PlatformRegistry
import com.bytedance.sdk.openadsdk.TTFeedAd

class FeedNativeAd(
    val feedAd: TTFeedAd
): ExpressAd {
    override fun getData(): Any {
        return feedAd
    }

    override fun getAdView(): View? {
        return feedAd.adView
    }

    /**
     * Built once per instance; the !! throws if the registry has no platform for 1001.
     */
    override val trackInfo: PlatformAdInfo = PlatformAdInfo(
        0, "", "", PlatformRegistry.getPlatform(1001)?.platformId!!, "", 0
    )
}
