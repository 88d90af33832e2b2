/*
 * Connects the TTAdSdk mediation SDK to the AdLoader framework. doStart initializes and starts the
 * SDK with the config from createAdConfig, SdkInitCallback stores the outcome in the shared
 * sdkReady flag, and onReady later sends segment user info to the mediation manager. Each load
 * method wraps the request parameters in a format-specific AdFlyweight, and several formats share
 * one wrapper class. The identifiers and permission answers the SDK asks for come from the global
 * AppContextHolder device info, through CustomController.
 */
package ad.model

import ad.provider.config
import app.cluster.AppContextHolder
import app.ad.track.Strings.StringHelper
import ad.cache.AdFlyweight
import ad.cache.AdLoader
import ad.cache.AdRequestParams
import ad.provider.adName

import android.content.Context

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment
import app.logger.Logger

class AdSdkAdapter : AdLoader() {
    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the overridden
     * getPlatformId() function; both return 1001.
     */
    @get:JvmName("platformIdValue") val platformId: Int
        get() = 1001

    override fun getPlatformId(): Int = platformId

    override fun onReady() {
        // Does nothing until the inherited started flag is set, so segment info is sent only after
        // startup.
        if (!started) {
            return
        }

        val info = MediationConfigUserInfoForSegment()
        // Holds a single custom entry whose value is the device's userValue converted to a string.
        val customInfo: MutableMap<String, String> = hashMapOf(
            StringHelper.decode("", "") to AppContextHolder.instance.config.deviceInfo.userValue.toString(),
        )
        info.customInfos = customInfo

        Logger.AdLogger.tag(StringHelper.decode("", "")).log(
            StringHelper.decode("", "") + info.gender +
                StringHelper.decode("", "") + info.channel +
                StringHelper.decode("", "") + info.userId +
                StringHelper.decode("", "") + info.age +
                StringHelper.decode("", "") + info.subChannel +
                StringHelper.decode("", "") + info.userValueGroup +
                StringHelper.decode("", "") + info.customInfos + "}"
        )
        // Only customInfos is filled in here; the other fields logged above are left as the new
        // object holds them.
        TTAdSdk.getMediationManager().setUserInfoForSegment(info)
    }

    override fun loadFeedAd(adInfo: AdRequestParams): AdFlyweight {
        return FeedAd(adInfo)
    }

    override fun loadRewardAd(adInfo: AdRequestParams): AdFlyweight {
        return RewardVideoAdImpl(adInfo)
    }

    override fun loadSplashAd(adInfo: AdRequestParams): AdFlyweight {
        return SplashAdWrapper(adInfo)
    }

    override fun loadInterstitialAd(adInfo: AdRequestParams): AdFlyweight {
        return FullScreenVideoAdapter(adInfo)
    }

    /**
     * Native requests reuse the feed wrapper, and draw and interstitial requests likewise reuse
     * FullScreenVideoAdapter.
     */
    override fun loadNativeAd(adInfo: AdRequestParams): AdFlyweight {
        return FeedAd(adInfo)
    }

    override fun loadDrawAd(adInfo: AdRequestParams): AdFlyweight {
        return FullScreenVideoAdapter(adInfo)
    }

    override fun loadBannerAd(adInfo: AdRequestParams): AdFlyweight {
        return ExpressBannerAd(adInfo)
    }

    override fun loadFullScreenVideoAd(adInfo: AdRequestParams): AdFlyweight {
        return FullScreenVideoAdapter(adInfo)
    }

    override fun doStart(context: Context) {
        val appId = adName
        // Without an app id the SDK is neither initialized nor started, so no callback can set
        // sdkReady.
        if (appId.isNullOrEmpty()) {
            return
        }

        // init runs before start, and the result of start is reported through SdkInitCallback.
        TTAdSdk.init(context, createAdConfig())
        Logger.AdLogger.tag(StringHelper.decode("", "")).log(StringHelper.decode("", ""))
        TTAdSdk.start(SdkInitCallback())
    }

    /**
     * Reads adName on its own rather than taking the value doStart checked.
     */
    fun createAdConfig(): TTAdConfig {
        val configBuilder = MediationConfig.Builder()

        val context = AppContextHolder.instance

        val mediationConfigBuilder = configBuilder
            .setPublisherDid(context.config.deviceInfo.publisherDid)
            .setOpenAdnTest(context.config.debug)
        val adnData = context.config.customLocalConfig
        // The custom local mediation config is optional and is applied only when present.
        if (adnData != null) {
            Logger.AdLogger.tag(StringHelper.decode("", "")).log(StringHelper.decode("", ""))
            mediationConfigBuilder.setCustomLocalConfig(adnData)
        }

        // Mediation and multi-process support are always on, and debug follows the app's debug
        // setting.
        return TTAdConfig.Builder()
            .appId(adName)
            .appName(context.config.appName)
            .debug(context.config.debug)
            .directDownloadNetworkType(4, 5, 3, 2)
            .supportMultiProcess(true)
            .customController(CustomController())
            .useMediation(true)
            .setMediationConfig(mediationConfigBuilder.build())
            .themeStatus(0)
            .build()
    }

    /**
     * Every permission query answers with the same isPermissionGranted result, so one device
     * setting allows or denies location, phone state, external writes, Wi-Fi state and alist
     * together; the identifier getters return the device info values as they are.
     */
    inner class CustomController : TTCustomController() {
        override fun isCanUseLocation(): Boolean {
            return AppContextHolder.instance.config.deviceInfo.isPermissionGranted()
        }

        override fun isCanUsePhoneState(): Boolean {
            return AppContextHolder.instance.config.deviceInfo.isPermissionGranted()
        }

        override fun getDevImei(): String {
            return AppContextHolder.instance.config.deviceInfo.getDevImei()
        }

        override fun isCanUseWriteExternal(): Boolean {
            return AppContextHolder.instance.config.deviceInfo.isPermissionGranted()
        }

        override fun getDevOaid(): String {
            return AppContextHolder.instance.config.deviceInfo.getDevOaid()
        }

        override fun isCanUseWifiState(): Boolean {
            return AppContextHolder.instance.config.deviceInfo.isPermissionGranted()
        }

        override fun getMacAddress(): String {
            return AppContextHolder.instance.config.deviceInfo.getMacAddress()
        }

        override fun alist(): Boolean {
            return AppContextHolder.instance.config.deviceInfo.isPermissionGranted()
        }

        override fun getAndroidId(): String {
            return AppContextHolder.instance.config.deviceInfo.getAndroidId()
        }
    }

    companion object {
        /**
         * Null means no start callback has fired yet; true or false records the latest success or
         * failure.
         */
        @JvmStatic
        var sdkReady: Boolean? = null
    }

    class SdkInitCallback : TTAdSdk.Callback {
        override fun success() {
            Logger.AdLogger.tag(StringHelper.decode("", ""))
                .log(StringHelper.decode("", "") + TTAdSdk.isSdkReady())
            sdkReady = true
        }

        override fun fail(code: Int, msg: String?) {
            Logger.AdLogger.tag(StringHelper.decode("", ""))
                .log(StringHelper.decode("", "") + code + StringHelper.decode("", "") + msg)
            sdkReady = false
        }
    }
}
