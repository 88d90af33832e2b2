/*
 * Wraps the Baidu express interstitial ad as an ad adapter. The SDK ad object is created lazily on
 * first access. load() registers this adapter as its listener and starts the request, and
 * showInternal() hands the activity to the SDK. The SDK then calls back into this class, which
 * forwards load, exposure, click, failure and close events to the shared reporting helpers; the
 * cache callbacks are left empty.
 */
package app.ads.baidu

import ad.provider.reportLoaded
import ad.provider.reportExposed
import ad.provider.reportClick
import ad.provider.notifyClose
import ad.provider.activity
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.ClosableAd
import app.ad.track.Strings
import app.api.ApiError7005
import app.cluster.AppContextHolder
import android.app.Activity
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.ExpressInterstitialListener

class ExpressInterstitialAdapter(adInfo: AdRequestParams) : AdBaseAdapter(adInfo), ClosableAd,
    ExpressInterstitialListener {

    /**
     * Built with the application context and the platform ad id; nothing is created until
     * interstitialAd is first read.
     */
    private val adLazy = lazy {
        ExpressInterstitialAd(AppContextHolder.context, adInfo.platformAdId)
    }

    override fun load() {
        super.load()
        // The listener has to be set before load(), or onADLoaded and onNoAd would not reach this
        // adapter.
        interstitialAd.setLoadListener(this)
        interstitialAd.load()
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        interstitialAd.show(activity)
    }

    private val interstitialAd: ExpressInterstitialAd get() = adLazy.value

    override fun onNoAd(errorCode: Int, message: String?) {
        onLoadErrorCode(errorCode, message)
    }

    override fun onADLoaded() {
        // The price is scaled by 100, and a null or non-numeric level counts as 0f, so "1.5"
        // reports "150.0" and "abc" reports "0.0".
        reportLoaded(((interstitialAd.ecpmLevel?.toFloatOrNull() ?: 0f) * 100).toString())
    }

    override fun onAdCacheSuccess() {
    }

    override fun onAdCacheFailed() {
    }

    override fun onADExposed() {
        reportExposed(if (interstitialAd.ecpmLevel.isNullOrEmpty()) Strings.decode("", "") else ((interstitialAd.ecpmLevel?.toFloat() ?: 0f) * 100).toString())
    }

    override fun onAdClick() {
        // Unlike the exposure report, the click report passes ecpmLevel as the SDK gives it,
        // without scaling.
        val ecpm: String = if (interstitialAd.ecpmLevel.isNullOrEmpty()) Strings.decode("", "") else interstitialAd.ecpmLevel
        reportClick(ecpm)
    }

    override fun onADExposureFailed() {
        onShowFailed(ApiError7005())
    }

    override fun onAdClose() {
        notifyClose()
    }

    override fun onAdFailed(errorCode: Int, message: String?) {
        onLoadErrorCode(errorCode, message)
    }

    override fun onLpClosed() {
    }

    override fun close() {
        // Finishes the activity held by timing, if there is one; otherwise nothing happens.
        timing.activity?.finish()
    }
}
