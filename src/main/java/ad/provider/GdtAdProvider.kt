/*
 * Loads ads for one ad platform by mapping each ad-format request to a wrapper object built from
 * the same request parameters. The full-screen video and draw formats share one adapter type.
 * Every load method only constructs the wrapper and returns it; the returned object is what later
 * loads and shows the ad. doStart initializes the platform SDK before any of these wrappers are
 * used.
 */
package ad.provider

import ad.cache.AdFlyweight
import ad.cache.AdLoader
import ad.cache.AdRequestParams
import android.content.Context
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting

class GdtAdProvider : AdLoader() {
    override fun loadBannerAd(adInfo: AdRequestParams): AdFlyweight {
        return GdtBannerAd(adInfo)
    }

    override fun loadNativeAd(adInfo: AdRequestParams): AdFlyweight {
        return GdtNativeExpressAd(adInfo)
    }

    override fun loadFeedAd(adInfo: AdRequestParams): AdFlyweight {
        return GdtNativeUnifiedAd(adInfo)
    }

    override fun loadFullScreenVideoAd(adInfo: AdRequestParams): AdFlyweight {
        return InterstitialVideoAdapter(adInfo)
    }

    override fun loadDrawAd(adInfo: AdRequestParams): AdFlyweight {
        return InterstitialVideoAdapter(adInfo)
    }

    override fun loadInterstitialAd(adInfo: AdRequestParams): AdFlyweight {
        return InterstitialAdapter(adInfo)
    }

    override fun loadRewardAd(adInfo: AdRequestParams): AdFlyweight {
        return RewardVideoAdapter(adInfo)
    }

    override fun loadSplashAd(adInfo: AdRequestParams): AdFlyweight {
        return SplashAdAdapter(adInfo)
    }

    /**
     * Returns the fixed identifier that this loader reports for its platform.
     */
    override fun getPlatformId(): Int {
        return 2
    }

    override fun doStart(context: Context) {
        // When adName is null or empty, the SDK is not initialized and the personalization setting
        // is not applied.
        if (!adName.isNullOrEmpty()) {
            GDTAdSdk.init(context, adName)
            // This setting is applied only after a successful init call, inside the same guard.
            GlobalSetting.setPersonalizedState(1)
        }
    }
}
