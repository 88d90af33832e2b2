/*
 * Loads and shows a Kuaishou full-screen video ad. loadAd requests it through the SDK load manager
 * with the shared scene, and onFullScreenVideoAdLoad keeps the first result and registers this
 * object for playback events. showInternal plays the stored ad in the given activity with a
 * default play config and ignores parentView. A show is reported when the video starts, a click on
 * tap, and a close when the page is dismissed.
 */
package ad.kuaishou

import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.provider.reportClick
import ad.provider.reportLoaded
import ad.provider.reportShow
import ad.cache.FullScreenAdCallback
import android.app.Activity
import android.view.ViewGroup
import app.ad.track.Strings
import app.api.ApiError_9003
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsVideoPlayConfig

class KuaishouFullScreenAd(adInfo: AdRequestParams) : AbstractKuaishouAd(adInfo), FullScreenAdCallback,
    KsLoadManager.FullScreenVideoAdListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    @JvmField
    var fullScreenAd: KsFullScreenVideoAd? = null

    override fun loadAd() {
        super.loadAd()
        KsAdSDK.getLoadManager()?.loadFullScreenVideoAd(scene, this)
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        val videoConfig = KsVideoPlayConfig.Builder().build()
        // If no ad has loaded, fullScreenAd is null and nothing is shown.
        fullScreenAd?.showFullScreenVideoAd(activity, videoConfig)
    }

    override fun onError(code: Int, message: String?) {
        onLoadErrorCode(code, message)
    }

    override fun onFullScreenVideoAdLoad(ads: MutableList<KsFullScreenVideoAd?>?) {
        // A null or empty list fails the load with ApiError_9003, as in the feed ad.
        if (ads.isNullOrEmpty()) {
            onLoadFailed(ApiError_9003())
            return
        }

        fullScreenAd = ads.first().also {
            it?.setFullScreenVideoAdInteractionListener(this@KuaishouFullScreenAd)
        }
        // Unlike clicks and shows, the load report takes its value from Strings.decode rather than
        // from the ad's eCPM.
        reportLoaded(Strings.decode("", ""))
    }

    override fun onAdClicked() {
        val ecpm = formatEcpm((fullScreenAd?.ecpm ?: 0) * 100)
        reportClick(ecpm)
    }

    override fun onFullScreenVideoResult(ads: MutableList<KsFullScreenVideoAd>?) {
    }

    override fun onPageDismiss() {
        reportClosed()
    }

    override fun onSkippedVideo() {
    }

    override fun onVideoPlayEnd() {
    }

    override fun onVideoPlayError(code: Int, extra: Int) {
    }

    override fun onVideoPlayStart() {
        // The eCPM is scaled by 100 here, the same as for clicks.
        val ecpm = formatEcpm((fullScreenAd?.ecpm ?: 0) * 100)
        reportShow(ecpm)
    }
}
