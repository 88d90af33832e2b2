/*
 * Starts the mediation SDK when an app id is present and maps each ad format to an adapter.
 * doStart runs in a fixed order: debug logging and the integration check, the privacy config, the
 * custom map from onReady, an optional install-status setting and the Baidu config builder, then
 * ATSDK.init and mix-bidding registration. Every configuration value is read from
 * AppContextHolder's settings at the moment it is used. The load methods only wrap the request
 * params in an adapter.
 */
package ads.adapter

import ad.provider.adName
import ad.cache.AdFlyweight
import ad.cache.AdLoader
import ad.cache.AdRequestParams
import android.content.Context
import app.logger.Logger.AdLogger
import app.cluster.AppContextHolder
import app.ad.track.StringHelper
import com.anythink.core.api.ATAdMixBidInfo
import com.anythink.core.api.ATSDK
import com.anythink.network.baidu.BaiduATInitManager
import com.baidu.mobads.sdk.api.BDAdConfig
import com.qq.e.comm.managers.setting.GlobalSetting

class MediationInitializer : AdLoader() {

    /**
     * Without the JvmName, this getter's JVM name would clash with the overridden getPlatformId().
     */
    @get:JvmName("platformIdValue") val platformId: Int get() = 1002

    override fun getPlatformId(): Int = platformId

    override fun doStart(ctx: Context) {
        // Nothing is initialized without an app id.
        val adId = adName?.takeIf { it.isNotEmpty() } ?: return

        ATSDK.setNetworkLogDebug(true)
        ATSDK.integrationChecking(ctx)
        ATSDK.testModeDeviceInfo(ctx) { info ->
            AdLogger.log(StringHelper.decode("", "") + info)
        }
        ATSDK.setATPrivacyConfig(PrivacyConfigImpl())
        // Calling this here means the custom map and the privacy config are set before ATSDK.init
        // runs below.
        onReady()

        // Install-status collection is turned off only when the configured process name equals the
        // decoded value.
        if (StringHelper.decode("", "") == AppContextHolder.getConfig().processName) {
            GlobalSetting.setEnableCollectAppInstallStatus(false)
        }

        val bdConfig = BDAdConfig.Builder().apply {
            putExtraParam(StringHelper.decode("", ""), StringHelper.decode("", ""))
            putExtraParam(StringHelper.decode("", ""), StringHelper.decode("", ""))
        }
        // The Baidu config builder is handed over before ATSDK.init runs.
        BaiduATInitManager.getInstance().setBDAdConfigBuilder(bdConfig)
        ATSDK.init(ctx, adId, AppContextHolder.getConfig().settings.sdkAppId())
        ATAdMixBidInfo.getInstance().registerMixBiddingInfo(AdMixBiddingProvider)
        AdLogger.withTag(StringHelper.decode("", "")).log(StringHelper.decode("", ""))
    }

    override fun onReady() {
        // The first entry joins the process name and the app key with an underscore, so "main" and
        // "k1" give "main_k1".
        val props: Map<String, String> = hashMapOf(
            StringHelper.decode("", "") to AppContextHolder.getConfig().processName + "_" + AppContextHolder.getConfig().settings.appKey(),
            StringHelper.decode("", "") to AppContextHolder.getConfig().settings.channel(),
            StringHelper.decode("", "") to AppContextHolder.getConfig().settings.userId(),
            StringHelper.decode("", "") to AppContextHolder.getConfig().settings.appKey(),
        )
        AdLogger
            .withTag(StringHelper.decode("", ""))
            .log(StringHelper.decode("", "") + AppContextHolder.getConfig().settings.userId())
        ATSDK.initCustomMap(props)
    }

    override fun loadBannerAd(adInfo: AdRequestParams): AdFlyweight = BannerAdapter(adInfo)
    override fun loadInterstitialAd(adInfo: AdRequestParams): AdFlyweight = TopOnInterstitialAdapter(adInfo)
    override fun loadRewardAd(adInfo: AdRequestParams): AdFlyweight = RewardVideoAdapter(adInfo)
    /**
     * Full-screen video and draw requests reuse the interstitial adapter, and feed requests below
     * reuse NativeAdapter.
     */
    override fun loadFullScreenVideoAd(adInfo: AdRequestParams): AdFlyweight = TopOnInterstitialAdapter(adInfo)
    override fun loadDrawAd(adInfo: AdRequestParams): AdFlyweight = TopOnInterstitialAdapter(adInfo)
    override fun loadNativeAd(adInfo: AdRequestParams): AdFlyweight = NativeAdapter(adInfo)
    override fun loadSplashAd(adInfo: AdRequestParams): AdFlyweight = SplashAdapter(adInfo)
    override fun loadFeedAd(adInfo: AdRequestParams): AdFlyweight = NativeAdapter(adInfo)
}
