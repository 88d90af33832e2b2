/*
 * Adapts the Baidu reward video ad to the ad cache's reward interface. The SDK object is built
 * lazily with this adapter as its listener, so load() and showInternal() drive it and the SDK
 * reports back through the callbacks below. Load, show, click and close events go to the shared
 * reporting helpers. Reward verification is passed on to whatever callback setOnRewardVerify
 * stored.
 */
package app.ads.baidu

import ad.provider.reportLoaded
import ad.provider.reportExposed
import ad.provider.reportClick
import ad.provider.notifyClose
import ad.cache.AdRequestParams
import ad.cache.AdEventListener
import ad.cache.RewardAd
import ad.cache.RewardVerifyCallback
import app.ad.track.Strings
import app.cluster.AppContextHolder
import android.app.Activity
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.RewardVideoAd

class RewardVideoAdapter(adInfo: AdRequestParams) : AdBaseAdapter(adInfo), RewardVideoAd.RewardVideoAdListener, RewardAd {

    private val adLazy = lazy {
        // Passing this at construction is the only place the listener is attached.
        RewardVideoAd(AppContextHolder.context, adInfo.platformAdId, this)
    }

    /**
     * Stays null until setOnRewardVerify is called; a reward verified before then reaches no
     * callback.
     */
    private var rewardVerifyCallback: RewardVerifyCallback? = null

    override fun setOnRewardVerify(callback: RewardVerifyCallback) {
        rewardVerifyCallback = callback
    }

    override fun load() {
        super.load()
        rewardVideoAd.load()
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        rewardVideoAd.show()
    }

    private val rewardVideoAd: RewardVideoAd get() = adLazy.value

    override fun onAdClick() {
        // A null or empty level reports a string from Strings.decode; otherwise the level is
        // scaled by 100, so "2" reports "200.0".
        reportClick(if (rewardVideoAd.ecpmLevel.isNullOrEmpty()) Strings.decode("", "") else ((rewardVideoAd.ecpmLevel?.toFloat() ?: 0f) * 100).toString())
    }

    override fun onAdClose(progress: Float) {
        notifyClose()
    }

    override fun onAdFailed(msg: String?) {
        // This SDK callback carries no error code, so -1 is passed on with the message.
        onLoadErrorCode(-1, msg)
    }

    override fun onAdLoaded() {
        reportLoaded(((rewardVideoAd.ecpmLevel?.toFloatOrNull() ?: 0f) * 100).toString())
    }

    override fun onAdShow() {
        reportExposed(if (rewardVideoAd.ecpmLevel.isNullOrEmpty()) Strings.decode("", "") else ((rewardVideoAd.ecpmLevel?.toFloat() ?: 0f) * 100).toString())
    }

    override fun onAdSkip(progress: Float) {
    }

    override fun onRewardVerify(rewardVerify: Boolean) {
        // Only a true verification calls onVerified; false is ignored.
        if (rewardVerify) rewardVerifyCallback?.onVerified()
    }

    override fun onVideoDownloadFailed() {
    }

    override fun onVideoDownloadSuccess() {
    }

    override fun playCompletion() {
    }

}
