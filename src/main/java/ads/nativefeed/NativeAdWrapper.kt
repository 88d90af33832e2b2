/*
 * Adapts an AnyThink native ad and its view to ExpressAd. Its tracking info carries only the
 * registry's platform id, with every other field zero or empty.
 */
package ads.nativefeed

import app.ads.ExpressAd
import app.ads.PlatformAdInfo
import app.ads.platform.PlatformRegistry
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.NativeAd

class NativeAdWrapper(
    val nativeAd: NativeAd?,
    private val adView: ATNativeAdView?
) : ExpressAd {
    override fun getAdView(): android.view.View? = adView

    override var trackInfo: PlatformAdInfo

    init {
        val platform = PlatformRegistry.getPlatform(1002)
        // The !! throws when the registry has no platform for 1002, so construction fails.
        val platformId = platform?.platformId!!

        this.trackInfo = PlatformAdInfo(
            bidAt = 0,
            adPos = "",
            adId = "",
            adCompany = platformId,
            adm = "",
            bidPrice = 0
        )
    }

    override fun getData(): Any? {
        return this.nativeAd
    }
}
