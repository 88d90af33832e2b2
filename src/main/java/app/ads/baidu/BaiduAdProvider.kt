/*
 * Chooses a Baidu adapter for each ad kind that the AdLoader base asks for, and sets up the Baidu
 * SDK when started. doStart builds and initialises the SDK config from adName, then applies the
 * landing-page and permission switches. The load methods only construct adapters; each adapter's
 * own startLoad sends the actual request. Banner, native and feed slots share BaiduExpressAd,
 * while full-screen video and draw slots share BaiduFullScreenVideoAd.
 */
package app.ads.baidu

import ad.provider.adName
import ad.cache.AdFlyweight
import ad.cache.AdLoader
import ad.cache.AdRequestParams
import android.content.Context
import com.baidu.mobads.sdk.api.ActionBarColorTheme
import com.baidu.mobads.sdk.api.AppActivity
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.MobadsPermissionSettings

class BaiduAdProvider : AdLoader() {

    init {
        // Copies adName into the shared companion field each time a provider instance is created.
        appSid = adName
    }

    override fun getPlatformId(): Int {
        return 3
    }

    override fun doStart(context: Context) {
        // Without an app id, the SDK config is never built and none of the settings below are
        // applied.
        if (adName.isNullOrEmpty()) {
            return
        }
        val config = BDAdConfig.Builder()
            .setAppsid(adName)
            .build(context)
        config.init()

        // 设置返回banner颜色
        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_WHITE_THEME)

        // 允许落地页在锁屏时展示
        AppActivity.canLpShowWhenLocked(true)

        // 设置是否允许sdk读取设备ID信息
        MobadsPermissionSettings.setPermissionReadDeviceID(true)

        // 设置是否允许百度移动联盟SDK检测手机安装的应用列表
        MobadsPermissionSettings.setPermissionAppList(true)

        // 设置是否允许百度移动联盟SDK读取用户的位置信息
        MobadsPermissionSettings.setPermissionLocation(true)

        // 设置是否允许百度移动联盟SDK读取存储
        MobadsPermissionSettings.setPermissionStorage(true)
    }

    override fun loadBannerAd(adInfo: AdRequestParams): AdFlyweight {
        return BaiduExpressAd(adInfo)
    }

    override fun loadNativeAd(adInfo: AdRequestParams): AdFlyweight {
        return BaiduExpressAd(adInfo)
    }

    override fun loadFullScreenVideoAd(adInfo: AdRequestParams): AdFlyweight {
        return BaiduFullScreenVideoAd(adInfo)
    }

    override fun loadRewardAd(adInfo: AdRequestParams): AdFlyweight {
        return RewardVideoAdapter(adInfo)
    }

    override fun loadInterstitialAd(adInfo: AdRequestParams): AdFlyweight {
        return ExpressInterstitialAdapter(adInfo)
    }

    override fun loadSplashAd(adInfo: AdRequestParams): AdFlyweight {
        return SplashAdapter(adInfo)
    }

    /**
     * Draw ads reuse the full-screen video adapter instead of having one of their own.
     */
    override fun loadDrawAd(adInfo: AdRequestParams): AdFlyweight {
        return BaiduFullScreenVideoAd(adInfo)
    }

    override fun loadFeedAd(adInfo: AdRequestParams): AdFlyweight {
        return BaiduExpressAd(adInfo)
    }

    companion object {
        /**
         * Shared by all provider instances; this class writes it in init but never reads it.
         */
        var appSid:String? = null
    }
}
