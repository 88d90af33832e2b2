/*
 * Adapts the KsAdSDK reward video. loadAd requests reward videos for the scene; the first one
 * loaded is kept with this object as its interaction listener. showInternal plays it in the
 * activity with a default config. The start of video playback counts as the show, and the page's
 * dismissal counts as the close. The SDK's reward verification is passed on to the callback set
 * through setOnRewardVerify, and prices are ecpm × 100.
 */
package ad.kuaishou

import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.RewardAd
import ad.cache.RewardVerifyCallback
import ad.provider.reportClick
import ad.provider.reportLoaded
import ad.provider.reportShow
import android.app.Activity
import android.view.ViewGroup
import app.api.ApiError_9003
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsVideoPlayConfig

// 快手激励视频广告
class KuaishouNativeAd(adInfo: AdRequestParams) : AbstractKuaishouAd(adInfo), RewardAd,
    KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener {

    @JvmField
    var rewardVideoAd: KsRewardVideoAd? = null

    /**
     * Set by setOnRewardVerify. If it is still unset when the reward is verified, the verification
     * is dropped.
     */
    private var rewardVerifyCallback: RewardVerifyCallback? = null

    override fun setOnRewardVerify(callback: RewardVerifyCallback) {
        rewardVerifyCallback = callback
    }

    override fun loadAd() {
        super.loadAd()
        KsAdSDK.getLoadManager()?.loadRewardVideoAd(scene, this)
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        rewardVideoAd?.showRewardVideoAd(activity, KsVideoPlayConfig.Builder().build())
    }

    override fun onError(code: Int, message: String?) {
        onLoadErrorCode(code, message)
    }

    /**
     * This result callback reports nothing; the ad is taken only from onRewardVideoAdLoad.
     */
    override fun onRewardVideoResult(ads: MutableList<KsRewardVideoAd>?) {
    }

    override fun onRewardVideoAdLoad(ads: MutableList<KsRewardVideoAd>?) {
        // A null or empty list is a load failure with ApiError_9003, and no video is kept.
        if (ads.isNullOrEmpty()) {
            onLoadFailed(ApiError_9003())
            return
        }
        // Only the first video is used. Registering this object as its listener is what brings
        // back the click, play, verify and dismiss callbacks.
        rewardVideoAd = ads.first().also {
            it.setRewardAdInteractionListener(this@KuaishouNativeAd)
        }
        reportLoaded(formatEcpm((rewardVideoAd?.ecpm ?: 0) * 100))
    }

    override fun onAdClicked() {
        reportClick(formatEcpm((rewardVideoAd?.ecpm ?: 0) * 100))
    }

    /**
     * The show is reported when playback starts; for example, an ecpm of 30 passes 3000 to
     * formatEcpm.
     */
    override fun onVideoPlayStart() {
        reportShow(formatEcpm((rewardVideoAd?.ecpm ?: 0) * 100))
    }

    override fun onRewardVerify() {
        rewardVerifyCallback?.onVerified()
    }

    /**
     * The close is reported when the page goes away. The end of playback, play errors and
     * skip-to-end do nothing.
     */
    override fun onPageDismiss() {
        reportClosed()
    }

    override fun onVideoPlayError(code: Int, extra: Int) {
    }

    override fun onVideoPlayEnd() {
    }

    override fun onVideoSkipToEnd(playDuration: Long) {
    }
}
