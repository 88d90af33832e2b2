/*
 * Adapts the SDK's UnifiedInterstitialAD in its full-screen video mode to BaseAd for the shared ad
 * cache. The constructor builds the SDK object with the current activity and the platform ad id,
 * and registers this class for both ad and media callbacks. startLoad sets playback options and
 * calls loadFullScreenAD, and showInternal later calls showFullScreenAD. Only render success,
 * render failure, no-ad, exposure, click and close reach the cache, through FlyweightAd or the
 * BaseAd error and close helpers. Unlike the popup interstitial, this class keeps no extras field
 * and offers no close().
 */
package ad.provider

import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import ad.cache.FullScreenAdCallback
import android.app.Activity
import android.view.ViewGroup
import app.ad.track.Strings
import app.ads.baidu.AdTracker
import app.api.ApiError7005
import app.cluster.AppContextHolder
import com.b.w.core.detail.GatherEntry
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.util.AdError

class InterstitialVideoAdapter(adInfo: AdRequestParams) : BaseAd(adInfo), FullScreenAdCallback,
    UnifiedInterstitialADListener,
    UnifiedInterstitialMediaListener {
    private var interstitialAd: UnifiedInterstitialAD? = null

    init {
        interstitialAd = UnifiedInterstitialAD(
            AppContextHolder.get().activityProvider?.currentActivity,
            adInfo.platformAdId,
            this
        )
        // The media listener receives the video lifecycle callbacks below, none of which report
        // anything to the cache.
        interstitialAd?.setMediaListener(this)

    }

    override fun startLoad() {
        // BaseAd's load handling runs before the full-screen request is issued.
        super.startLoad()
        // Playback uses SDK autoplay policy constant 1, with audio not muted in the ad or on its
        // detail page.
        val option = VideoOption.Builder()
            .setAutoPlayPolicy(1)
            .setAutoPlayMuted(false)
            .setDetailPageMuted(false)
            .build()
        interstitialAd?.setVideoOption(option)
        interstitialAd?.loadFullScreenAD()

    }

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?,
    ) {
        AdTracker.checkShowArgs("", "", activity, "", "", parentView)
        // The full-screen mode needs its own show call to match loadFullScreenAD.
        interstitialAd?.showFullScreenAD(activity)
    }

    override fun destroy() {
        super.destroy()
        interstitialAd?.destroy()
        // Once the field is null, the click and exposure guards ignore late SDK callbacks.
        interstitialAd = null
    }

    override fun onADReceive() {

    }

    override fun onVideoCached() {
    }

    override fun onNoAD(p0: AdError?) {
        // A null AdError passes null for both the code and the message.
        onLoadErrorCode(p0?.errorCode, p0?.errorMsg)
    }

    override fun onRenderSuccess() {
        // Extras are gathered at render time from the live SDK object, rather than stored on
        // receive.
        FlyweightAd.notifyLoaded(
            this, Strings.decode(
                "", ""
            ), GatherEntry.gather(interstitialAd)
        )
    }

    override fun onVideoComplete() {
    }

    override fun onADClicked() {
        if (interstitialAd != null) {
            FlyweightAd.notifyClicked(this)
        }
    }

    override fun onVideoError(error: AdError) {
    }

    override fun onVideoReady(videoDuration: Long) {
    }

    override fun onRenderFail() {
        // A render failure is mapped to the fixed ApiError7005 load failure.
        onLoadFailed(ApiError7005())
    }

    override fun onADLeftApplication() {
    }

    override fun onVideoInit() {
    }

    override fun onVideoStart() {

    }

    override fun onADExposure() {
        if (interstitialAd != null) {
            FlyweightAd.notifyExposed(this)
        }
    }

    override fun onVideoLoading() {
    }

    override fun onVideoPause() {
    }

    override fun onADClosed() {
        // A close from the SDK ends the show through BaseAd's shared close handling.
        handleAdClosed()
    }

    override fun onADOpened() {
    }

    override fun onVideoPageClose() {
    }

    override fun onVideoPageOpen() {
    }
}
