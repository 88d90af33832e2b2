/*
 * Loads and shows an AnyThink native ad through the app's feed-ad interface. An ATNative loader is
 * created lazily on first use, with the configured width and height passed as local extras, and is
 * registered as its own network listener. After a successful load, the ad gets its event and close
 * listeners and is rendered once into a single reusable ATNativeAdView. showInternal binds that
 * view to the ad and moves it into the caller's container. Load, impression and click callbacks
 * are passed to the inherited tracker.
 */
package ads.adapter

import ad.provider.screenWidth
import ad.provider.closeAd
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FeedAdCallback
import android.app.Activity
import android.view.ViewGroup
import app.ad.track.Strings
import app.cluster.AppContextHolder
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.b.w.core.detail.GatherEntry

class NativeAdapter(
    adInfo: AdRequestParams
) : AdSourceTracker(adInfo), FeedAdCallback, ATNativeNetworkListener,
    ATNativeEventListener {

    private val adLoader: Lazy<ATNative> = lazy {
        // Built on the first access to adLoader.value, which is the first call to startLoad,
        // topPrice or onNativeAdLoaded.
        AppContextHolder.instance.run {
            val native = ATNative(this.context, adInfo.platformAdId, this@NativeAdapter)
            // Fall back to the screen width when no ad width is configured
            val width = if (adInfo.adWidth == 0) screenWidth else adInfo.adWidth
            // A height of 0 is passed through unchanged; the entry below adds a -2 value for that
            // case.
            val height = adInfo.adHeight
            val localMap = hashMapOf<String, Any>()
            localMap[Strings.decode("", "")] = width
            localMap[Strings.decode("", "")] = height
            if (adInfo.adHeight == 0) {
                localMap[Strings.decode("", "")] = -2
            }
            native.setLocalExtra(localMap)
            native
        }
    }

    private var nativeAd: NativeAd? = null
    /**
     * One view is created lazily and reused for every show of this adapter.
     */
    private val adView = lazy { ATNativeAdView(AppContextHolder.instance.context) }

    override fun startLoad() {
        super.startLoad()
        // The source status listener is attached before the request is made, so status updates
        // from that request can reach it.
        adLoader.value?.setAdSourceStatusListener(adSourceStatusListener)
        adLoader.value.makeAdRequest()
    }

    override val topPrice: Int
        get() = getEcpmValue(adLoader.value.checkAdStatus()?.aTTopAdInfo).toInt()

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?
    ) {
        // If no ad has loaded yet, nativeAd is null and the empty view is still attached.
        nativeAd?.prepare(adView.value, null)
        if (adView.value.parent != null) {
            (adView.value.parent as ViewGroup).removeView(adView.value)
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        parentView.addView(adView.value, ViewGroup.LayoutParams(-1, -2))
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destory()
    }

    override fun onAdImpressed(p0: ATNativeAdView, p1: ATAdInfo) {
        reportAdEvent(p1, GatherEntry.getRequestId(nativeAd))
    }

    override fun onAdClicked(p0: ATNativeAdView, p1: ATAdInfo) {
        reportAdImpression(p1, GatherEntry.getRequestId(nativeAd))
    }

    override fun onAdVideoStart(p0: ATNativeAdView?) {
    }

    override fun onAdVideoEnd(p0: ATNativeAdView?) {
    }

    override fun onAdVideoProgress(p0: ATNativeAdView?, p1: Int) {
    }

    override fun onNativeAdLoaded() {
        // The loaded ad is stored so that show, destroy and the report calls can use it.
        nativeAd = adLoader.value.nativeAd
        nativeAd?.setNativeEventListener(this)
        nativeAd?.setDislikeCallbackListener(object : ATNativeDislikeListener() {
            override fun onAdCloseButtonClick(p0: ATNativeAdView?, p1: ATAdInfo?) {
                closeAd()
            }
        })
        // The ad is rendered into the shared view here at load time, so showing it only needs
        // prepare and attach.
        nativeAd?.renderAdContainer(adView.value, null)
        reportAdLoaded(
            adLoader.value.checkAdStatus()?.aTTopAdInfo,
            GatherEntry.gather(nativeAd),
            GatherEntry.getRequestId(nativeAd)
        )
    }

    override fun onNativeAdLoadFail(p0: AdError) {
        // A code that isn't numeric is reported as 0.
        onLoadErrorCode(p0.code.toIntOrNull() ?: 0, p0.desc)
    }
}
