/*
 * Adapts the SDK's RewardVideoAD to BaseAd and RewardAd. The cache loads the ad through startLoad,
 * shows it over an activity, and learns of the reward through a callback set beforehand. onADLoad
 * reports a load together with the gathered extras. onADShow and onADClick are forwarded to
 * FlyweightAd while the SDK object exists, onError becomes a load error, and onADClose goes to
 * handleAdClosed.
 */
package ad.provider

import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import ad.cache.RewardAd
import ad.cache.RewardVerifyCallback
import android.app.Activity
import android.view.ViewGroup
import app.ad.track.Strings
import app.ads.baidu.AdTracker
import app.cluster.AppContextHolder
import com.b.w.core.detail.GatherEntry
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class RewardVideoAdapter(adInfo: AdRequestParams) : BaseAd(adInfo), RewardVideoADListener,
    RewardAd {
    /**
     * This must be set before the reward fires; otherwise onReward calls nothing and the reward
     * goes unreported.
     */
    private var rewardVerifyCallback: RewardVerifyCallback? = null

    private var rewardVideoAd: RewardVideoAD? = null

    init {
        // The SDK object is built with the application context, since showing receives its
        // activity separately.
        rewardVideoAd = RewardVideoAD(
            AppContextHolder.context,
            adInfo.platformAdId,
            this
        )
    }

    override fun setRewardVerifyCallback(rewardVerifyCallback: RewardVerifyCallback) {
        this.rewardVerifyCallback = rewardVerifyCallback
    }

    override fun startLoad() {
        super.startLoad()
        rewardVideoAd?.loadAD()
    }

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?
    ) {
        AdTracker.checkShowArgs("", "", activity, "", "", parentView)
        rewardVideoAd?.showAD(activity)
    }

    override fun destroy() {
        super.destroy()
        // destroy only drops the reference, after which onADShow and onADClick stop forwarding
        // events.
        rewardVideoAd = null
    }


    override fun onVideoCached() {
    }

    override fun onReward(map: Map<String, Any>) {
        // The map's contents are not checked, so any reward callback counts as verified.
        rewardVerifyCallback?.onVerified()
    }

    override fun onADShow() {
        // Exposure is reported from onADShow, while onADExpose does nothing.
        if (rewardVideoAd != null) {
            FlyweightAd.notifyExposed(this)
        }
    }

    override fun onVideoComplete() {
    }

    override fun onADExpose() {
    }

    override fun onADClose() {
        handleAdClosed()
    }

    override fun onError(p0: AdError?) {
        onLoadErrorCode(p0?.errorCode, p0?.errorMsg)
    }

    override fun onADLoad() {
        // Extras are gathered from the SDK object at load time and passed with the loaded notice.
        FlyweightAd.notifyLoaded(
            this, Strings.decode(
                "", ""
            ), GatherEntry.gather(rewardVideoAd)
        )
    }

    override fun onADClick() {
        if (rewardVideoAd != null) {
            FlyweightAd.notifyClicked(this)
        }
    }


}
