/*
 * Loads one Kuaishou feed ad and shows it inside a host ViewGroup. startLoad triggers loadAd,
 * which asks the SDK load manager for feed ads using the lazily built scene, and the SDK answers
 * with onFeedAdLoad or onError. The loaded ad is kept in feedAd and gets this object as its
 * interaction listener, so clicks and impressions are reported with its eCPM scaled by 100.
 */
package ad.kuaishou

import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.provider.reportClick
import ad.provider.reportLoaded
import ad.provider.reportShow
import ad.provider.onAdDismissed
import ad.cache.FeedAdCallback
import android.app.Activity
import android.view.ViewGroup
import app.ads.baidu.AdViewArgChecks
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import app.api.ApiError_9003

class KuaishouFeedAd(adInfo: AdRequestParams) : AbstractKuaishouAd(adInfo), FeedAdCallback,
    KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {

    @JvmField
    var feedAd: KsFeedAd? = null

    override fun loadAd() {
        super.loadAd()
        // If getLoadManager returns null, nothing is requested and no load callback follows.
        KsAdSDK.getLoadManager()?.loadConfigFeedAd(scene, this)
    }

    override fun configureBuilder(builder: KsScene.Builder): KsScene.Builder {
        // Asks the SDK for a single ad, which matches onFeedAdLoad using only the first result.
        return builder.adNum(1)
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        AdViewArgChecks.checkShowArgs("", "", activity, "", "", parentView)

        val view = feedAd?.getFeedView(activity)
        // Detach the view from a previous parent before attaching it here
        if (view?.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        // The view fills the parent's width, and its height follows its own content.
        parentView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onError(code: Int, message: String?) {
        onLoadErrorCode(code, message)
    }

    override fun onFeedAdLoad(feedAds: MutableList<KsFeedAd?>?) {
        // A null or empty result fails the load with ApiError_9003.
        if (feedAds.isNullOrEmpty()) {
            onLoadFailed(ApiError_9003())
            return
        }

        feedAd = feedAds.first().also {
            it?.setAdInteractionListener(this@KuaishouFeedAd)
        }
        // For example, an eCPM of 12 becomes "1200", and a missing ad gives "0".
        val ecpm = formatEcpm((feedAd?.ecpm ?: 0) * 100)
        reportLoaded(ecpm)
    }

    override fun onAdClicked() {
        val ecpm = formatEcpm((feedAd?.ecpm ?: 0) * 100)
        reportClick(ecpm)
    }

    override fun onAdShow() {
        val ecpm = formatEcpm((feedAd?.ecpm ?: 0) * 100)
        reportShow(ecpm)
    }

    override fun onDislikeClicked() {
        // Tapping dislike reports the ad as dismissed.
        onAdDismissed()
    }

    override fun onDownloadTipsDialogDismiss() {
    }

    override fun onDownloadTipsDialogShow() {
    }
}
