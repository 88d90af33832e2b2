/*
 * Maps each ad type requested through AdLoader to a Kuaishou ad class and starts the Kuaishou SDK.
 * Banner, native and feed requests all get a KuaishouFeedAd, while full-screen video and draw
 * requests get a KuaishouFullScreenAd.
 */
package ad.kuaishou

import ad.cache.AdFlyweight
import ad.cache.AdLoader
import ad.cache.AdRequestParams
import android.content.Context
import app.cluster.AppContextHolder
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig

class KuaishouAdFactory : AdLoader() {
    override fun loadBannerAd(adInfo: AdRequestParams): AdFlyweight =
        KuaishouFeedAd(adInfo)

    override fun loadNativeAd(adInfo: AdRequestParams): AdFlyweight =
        KuaishouFeedAd(adInfo)

    override fun loadFeedAd(adInfo: AdRequestParams): AdFlyweight =
        KuaishouFeedAd(adInfo)

    override fun loadFullScreenVideoAd(adInfo: AdRequestParams): AdFlyweight =
        KuaishouFullScreenAd(adInfo)

    override fun loadDrawAd(adInfo: AdRequestParams): AdFlyweight =
        KuaishouFullScreenAd(adInfo)

    override fun loadInterstitialAd(adInfo: AdRequestParams): AdFlyweight =
        AdViewModel(adInfo)

    override fun loadRewardAd(adInfo: AdRequestParams): AdFlyweight =
        KuaishouNativeAd(adInfo)

    override fun loadSplashAd(adInfo: AdRequestParams): AdFlyweight =
        AdFragment(adInfo)

    override fun getPlatformId(): Int = 5

    /**
     * The SDK is initialised only when getAdName is non-empty, and that name is the app id. With
     * no name, no init call is made. The debug flag comes from the app config.
     */
    override fun doStart(context: Context) {
        if (!getAdName().isNullOrEmpty()) {
            KsAdSDK.init(context, SdkConfig.Builder().appId(getAdName()).debug(AppContextHolder.getConfig().debug).build())
        }
    }

}
