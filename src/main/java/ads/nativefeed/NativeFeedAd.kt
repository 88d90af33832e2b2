package ads.nativefeed

import ad.provider.screenWidth
import app.ads.AdEventListener
import app.ads.AdLoader
import app.ads.AdPositionListener
import app.ads.PlatformAdInfo
import app.ads.platform.PlatformRegistry
import app.cluster.AppContextHolder
import ads.adapter.getPlacementKey
import ads.adapter.resolveAdSlotId
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import app.logger.Logger.AdLogger as AppLogger
import app.ad.track.StringHelper

// Loads a native feed ad through ATNative and renders it into an ATNativeAdView.
class NativeFeedAd(
    private val adPositions: List<Int>,         // Where the ad should go in the list
    val renderCallback: AdPositionListener, // How to show the ad
    private val eventListener: AdEventListener,       // Track what happens with the ad
) : AdLoader, ATNativeNetworkListener {

    private var nativeAd: NativeAd? = null
    private val placementId: String = ""

    // Set up the ad request with the placement ID -- lazy so it runs when you need it
    private val nativeRequest: ATNative by lazy {
        val context = AppContextHolder.instance
        val nativeAd = ATNative(context.context, placementId, this)
        val screenWidthInDp = context.screenWidth - context.dpToPx(28f)

        nativeAd.setLocalExtra(
            hashMapOf<String, Any>(
                StringHelper.decode("", "") to screenWidthInDp,
                StringHelper.decode("", "") to 0,
                StringHelper.decode("", "") to -2
            )
        )

        nativeAd
    }

    // What the ad looks like on screen -- lazy because we want to create it when needed
    private val adView: ATNativeAdView by lazy {
        ATNativeAdView(AppContextHolder.instance.context)
    }

    // Match ad network names to our ad partner IDs
    fun getNetworkCode(networkName: String): Int {
        val platform = when (networkName) {
            StringHelper.decode("", "") -> PlatformRegistry.instance.getPlatform(1)
            StringHelper.decode("", "") -> PlatformRegistry.instance.getPlatform(7)
            StringHelper.decode("", "") -> PlatformRegistry.instance.getPlatform(5)
            StringHelper.decode("", "") -> PlatformRegistry.instance.getPlatform(2)
            StringHelper.decode("", "") -> PlatformRegistry.instance.getPlatform(3)
            StringHelper.decode("", "") -> PlatformRegistry.instance.getPlatform(6)
            else -> null
        }
        return platform?.platformId ?: 0
    }

    // Clean up resources when you're done with the ad
    override fun destroy() {
        nativeAd?.destory()
    }

    // Start loading the ad
    override fun loadAd() {
        nativeRequest.makeAdRequest()
    }

    // Log when the ad couldn't be loaded
    override fun onNativeAdLoadFail(adError: AdError) {
        AppLogger.log(StringHelper.decode("", "") + adError)
    }

    // Show the ad when it's ready!
    override fun onNativeAdLoaded() {
        // Get the ad that was loaded
        nativeAd = nativeRequest.nativeAd

        // Create our helper that connects the ad with our app
        val feed = NativeAdWrapper(nativeAd, adView)

        // Handle what happens when people interact with the ad
        nativeAd?.setNativeEventListener(NativeEventListener(feed))
        nativeAd?.setDislikeCallbackListener(DislikeListener())

        // Put the ad on screen
        nativeAd?.renderAdContainer(adView, null)
        nativeAd?.prepare(adView, null)

        // Tell the system that the ad is ready to be shown
        renderCallback.onAdRendered(adPositions[0], feed)
    }

    // This watches for what happens with the ad (clicks, impressions, etc.)
    inner class NativeEventListener(val feed: NativeAdWrapper) : ATNativeEventListener {
        override fun onAdImpressed(view: ATNativeAdView?, adInfo: ATAdInfo) {
            AppLogger.log(StringHelper.decode("", ""))
            AppLogger.log(StringHelper.decode("", "") + adInfo.ecpm)
            val partnerId = if (adInfo.networkFirmId == 46)
                getNetworkCode(adInfo.extInfoMap[StringHelper.decode("", "")].toString())
            else adInfo.resolveAdSlotId()
            val key = if (adInfo.networkFirmId == 46)
                adInfo.extInfoMap[StringHelper.decode("", "")].toString()
            else adInfo.networkPlacementId
            feed.trackInfo = PlatformAdInfo(
                partnerAdId = partnerId,
                currentAppKey = adInfo.getPlacementKey(),
                placementKey = key,
                ourPacketId = PlatformRegistry.instance.getPlatform(1002)?.platformId!!,
                "",
                0
            )
            eventListener.onAdShown(item = feed)
        }

        override fun onAdClicked(view: ATNativeAdView?, adInfo: ATAdInfo) {
            AppLogger.log(StringHelper.decode("", ""))
            val partnerId = if (adInfo.networkFirmId == 46)
                getNetworkCode(adInfo.extInfoMap[StringHelper.decode("", "")].toString())
            else adInfo.resolveAdSlotId()
            val key = if (adInfo.networkFirmId == 46)
                adInfo.extInfoMap[StringHelper.decode("", "")].toString()
            else adInfo.networkPlacementId
            feed.trackInfo = PlatformAdInfo(
                partnerAdId = partnerId,
                currentAppKey = adInfo.getPlacementKey(),
                placementKey = key,
                ourPacketId = PlatformRegistry.instance.getPlatform(1002)?.platformId!!,
                "",
                0
            )
            eventListener.onAdClicked(item = feed)
        }

        override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {
        }

        override fun onAdVideoStart(view: ATNativeAdView?) {
            AppLogger.log(StringHelper.decode("", ""))
        }

        override fun onAdVideoEnd(view: ATNativeAdView?) {
            AppLogger.log(StringHelper.decode("", ""))
        }
    }

    // Handle when someone clicks "don't show me this again"
    private class DislikeListener : ATNativeDislikeListener() {
        override fun onAdCloseButtonClick(adView: ATNativeAdView?, adInfo: ATAdInfo?) {
        }
    }
}
