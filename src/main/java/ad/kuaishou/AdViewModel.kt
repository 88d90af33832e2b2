/*
 * Adapts the KsAdSDK interstitial ad. loadAd requests interstitials for the scene; the first one
 * returned is kept and wired to this object as its interaction listener. showInternal shows it
 * over the activity with a default video config and does not use the container. A load error or an
 * empty result becomes a load failure. Click, show and close become the base's reports, each
 * priced at ecpm × 100.
 */
package ad.kuaishou

import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.ClosableAd
import ad.provider.reportClick
import ad.provider.reportLoaded
import ad.provider.reportShow
import android.app.Activity
import android.view.ViewGroup
import app.api.ApiError_9003
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsVideoPlayConfig

// 快手插屏广告
class AdViewModel(adInfo: AdRequestParams) : AbstractKuaishouAd(adInfo), ClosableAd,
    KsLoadManager.InterstitialAdListener, KsInterstitialAd.AdInteractionListener {

    @JvmField
    var interstitialAd: KsInterstitialAd? = null

    override fun loadAd() {
        super.loadAd()
        KsAdSDK.getLoadManager()?.loadInterstitialAd(scene, this)
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        // Does nothing until an ad has loaded.
        interstitialAd?.showInterstitialAd(activity, KsVideoPlayConfig.Builder().build())
    }

    override fun onError(code: Int, message: String?) {
        onLoadErrorCode(code, message)
    }

    override fun onRequestResult(adNumber: Int) {
    }

    override fun onInterstitialAdLoad(ads: MutableList<KsInterstitialAd>?) {
        // A null or empty list is reported as a failure with ApiError_9003, and no ad is kept, so
        // a later show does nothing.
        if (ads.isNullOrEmpty()) {
            onLoadFailed(ApiError_9003())
            return
        }
        // Only the first ad is used. Setting the listener here is what routes onAdClicked,
        // onAdShow and onAdClosed back to this object.
        interstitialAd = ads.first().also {
            it.setAdInteractionListener(this@AdViewModel)
        }
        // The price reported is ecpm × 100; for example, an ecpm of 12 passes 1200 to formatEcpm.
        reportLoaded(formatEcpm((interstitialAd?.ecpm ?: 0) * 100))
    }

    override fun onAdClicked() {
        reportClick(formatEcpm((interstitialAd?.ecpm ?: 0) * 100))
    }

    override fun onAdShow() {
        reportShow(formatEcpm((interstitialAd?.ecpm ?: 0) * 100))
    }

    override fun onAdClosed() {
        reportClosed()
    }

    /**
     * Page dismissal and the video callbacks report nothing; only onAdClosed reports the close.
     */
    override fun onPageDismiss() {
    }

    override fun onVideoPlayError(code: Int, extra: Int) {
    }

    override fun onVideoPlayEnd() {
    }

    override fun onVideoPlayStart() {
    }

    override fun onSkippedAd() {
    }
}
