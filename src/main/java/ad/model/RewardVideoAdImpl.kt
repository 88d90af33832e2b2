/*
 * Runs a mediated reward video. loadAd asks the TTAdNative for a video using the slot from
 * createAdSlot. The ad is kept and reported as loaded only when onRewardVideoCached hands it over.
 * showInternal registers this object as the listener and shows the ad. Show and video-bar click
 * are reported with the platform, slot and ecpm that were actually shown, and a valid reward goes
 * to the RewardVerifyCallback. close finishes the ad's activity only while the ad is shown.
 */
package ad.model

import ad.provider.handleAdClose
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.ClosableAd
import ad.cache.RewardAd
import ad.cache.RewardVerifyCallback
import ad.provider.activity
import ad.provider.reportShow
import ad.provider.reportVideoBarClick
import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.ads.baidu.AdViewArgChecks
import app.cluster.NumberParser
import com.b.w.core.detail.GatherEntry
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import java.text.DecimalFormat

/**
 * 聚合(GroMore)激励视频广告，与 [FullScreenVideoAdapter] 同一流程
 */
class RewardVideoAdImpl(adInfo: AdRequestParams) : AbstractMediationAdapter(adInfo), ClosableAd, RewardAd,
    TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    @JvmField
    var rewardVideoAd: TTRewardVideoAd? = null

    /**
     * Set by setOnRewardVerify. If it is null, a valid reward reaches no one.
     */
    private var rewardVerifyCallback: RewardVerifyCallback? = null

    override fun setOnRewardVerify(callback: RewardVerifyCallback) {
        rewardVerifyCallback = callback
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        AdViewArgChecks.checkShowArgs("", "", activity, "", "", parentView)
        // The listener is set just before showing, so the show, click, reward and close callbacks
        // reach this object.
        rewardVideoAd?.setRewardAdInteractionListener(this)
        rewardVideoAd?.showRewardVideoAd(activity)
    }

    override fun createAdSlot(): AdSlot {
        // Builds a portrait slot (orientation 1) with sound on at volume 0.7 and bid notification
        // enabled. The code id comes from AdConfig.
        return AdSlot.Builder()
            .setCodeId(AdConfig.codeId)
            .setOrientation(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .setVolume(0.7f)
                    .setExtraObject(StringHelper.decode("", ""), true)
                    .setBidNotify(true).build()
            )
            .build()
    }

    override fun loadAd() {
        // Only the request is made here; the result comes back through onRewardVideoCached or
        // onError.
        adNative.loadRewardVideoAd(createAdSlot(), this)
    }

    override fun close() {
        // Outside the SHOWN state, close does nothing; when shown, it finishes the activity
        // recorded in timing.
        if (state == SHOWN) {
            timing.activity?.finish()
        }
    }

    override fun destroy() {
        super.destroy()
        // super.destroy() runs first. Then the mediation manager is destroyed and the ad reference
        // is cleared, so a later show does nothing.
        rewardVideoAd?.mediationManager?.destroy()
        rewardVideoAd = null
    }

    /**
     * The load callback is ignored: the ad is kept only once onRewardVideoCached delivers it.
     */
    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) = Unit

    @Deprecated("Deprecated in Java")
    override fun onRewardVideoCached() = Unit

    override fun onRewardVideoCached(ad: TTRewardVideoAd) {
        rewardVideoAd = ad
        // Reports the load with the ad's gathered values and its mediation manager; requestId is
        // passed as null.
        reportLoaded(GatherEntry.gatherTTValue(ad), GatherEntry.gather(ad), null, ad.mediationManager)
    }

    override fun onAdShow() {
        rewardVideoAd?.let { ad ->
            reportShow(sdkNameToId(ad.mediationManager.showEcpm.sdkName), ad.mediationManager?.showEcpm?.slotId, ecpmText(ad))
        }
        // logEcpmInfo runs even when no ad is kept, in which case it receives null.
        logEcpmInfo(rewardVideoAd?.mediationManager?.showEcpm)
    }

    override fun onAdVideoBarClick() {
        rewardVideoAd?.let { ad ->
            reportVideoBarClick(sdkNameToId(ad.mediationManager.showEcpm.sdkName), ad.mediationManager?.showEcpm?.slotId, ecpmText(ad))
        }
    }

    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        // An invalid reward is dropped; rewardType and extraInfo are not used.
        if (isRewardValid) rewardVerifyCallback?.onVerified()
    }

    override fun onAdClose() = handleAdClose()

    override fun onVideoComplete() = Unit

    override fun onVideoError() = Unit

    override fun onSkippedVideo() = Unit

    /**
     * Load errors go to the base's onLoadErrorCode with the SDK's code and message.
     */
    override fun onError(code: Int, message: String) {
        onLoadErrorCode(code, message)
    }

    // 展示价格(分)
    private fun ecpmText(ad: TTRewardVideoAd): String =
        DecimalFormat(StringHelper.decode("", "")).format(
            (ad.mediationManager?.showEcpm?.ecpm?.let { NumberParser.parseDoubleOrZero(it) } ?: 0.0) * 100
        )
}
