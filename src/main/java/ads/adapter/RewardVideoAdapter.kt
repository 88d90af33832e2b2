/*
 * Wraps an SDK reward video ad as a RewardAd and turns the SDK's listener callbacks into the
 * reporting calls inherited from AdSourceTracker. The SDK object is built during construction,
 * with this adapter as its listener and a local extra map holding a JSON object of app and request
 * identifiers. show() attaches the status listener and starts the load, and showInternal plays the
 * ad. Load, play and close callbacks feed reportLoaded, reportAdEvent, the error-code handlers and
 * onAdClosed, and the reward is passed to the RewardVerifyCallback set most recently.
 */
package ads.adapter

import ad.provider.config
import ad.provider.onAdClosed
import ad.cache.AdRequestParams
import ad.cache.AdEventListener as FlyweightShowCallback
import ad.cache.RewardAd
import ad.cache.RewardVerifyCallback
import android.app.Activity
import android.view.ViewGroup
import app.cluster.AppContextHolder
import app.ad.track.StringHelper
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.b.w.core.detail.GatherEntry
import org.json.JSONObject

internal class RewardVideoAdapter(
    adInfo: AdRequestParams
) : AdSourceTracker(adInfo), ATRewardVideoListener, RewardAd {

    private var rewardVideoAd: ATRewardVideoAd? = null
    /**
     * Evaluated for the first time inside init through extraMap, so uuid and the app config must
     * already be available when the adapter is constructed.
     */
    private val infoJson by lazy {
        JSONObject().apply {
            put(StringHelper.decode("", ""), AppContextHolder.instance.context.packageName)
            put(StringHelper.decode("", ""), uuid)
            put(StringHelper.decode("", ""), adInfo.platformAdId)
            put(StringHelper.decode("", ""), AppContextHolder.instance.config.appInfo.appId)
        }
    }
    private val extraMap by lazy {
        mutableMapOf<String, Any>(StringHelper.decode("", "") to infoJson.toString())
    }

    init {
        val context = AppContextHolder.instance
        // Prefer the foreground activity, fall back to the application context
        val currentActivity = context.config.activityProvider?.getCurrentActivity() ?: context.context
        rewardVideoAd = ATRewardVideoAd(currentActivity, adInfo.platformAdId).apply {
            setAdListener(this@RewardVideoAdapter)
            setLocalExtra(extraMap)
        }
    }

    /**
     * Stays null until set, and a reward that arrives before then is dropped.
     */
    private var rewardVerifyCallback: RewardVerifyCallback? = null
    override fun setRewardVerifyCallback(onRewardVerifyCallback: RewardVerifyCallback) {
        rewardVerifyCallback = onRewardVerifyCallback
    }

    override fun show() {
        super.show()
        // The status listener is attached on every show, immediately before the load starts.
        rewardVideoAd?.setAdSourceStatusListener(this.adSourceStatusListener)
        rewardVideoAd?.load()
    }

    /**
     * Read from the SDK's top ad info at the moment of the call; after destroy the null reference
     * passes null on, and any fractional eCPM is dropped by the Int conversion.
     */
    override val topPrice: Int get() = (getEcpmValue(rewardVideoAd?.checkAdStatus()?.aTTopAdInfo)).toInt()

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: FlyweightShowCallback?
    ) {
        rewardVideoAd?.show(activity)
    }

    override fun destroy() {
        super.destroy()
        // Clearing the reference makes every later SDK call through it a skipped safe call.
        rewardVideoAd = null
    }

    override fun onRewardedVideoAdLoaded() {
        reportLoaded(
            rewardVideoAd?.checkAdStatus()?.aTTopAdInfo,
            GatherEntry.gather(rewardVideoAd),
            GatherEntry.getRequestId(rewardVideoAd)
        )
    }

    override fun onRewardedVideoAdFailed(error: AdError) {
        // SDK error codes are strings: "4001" becomes 4001, and any non-numeric code becomes 0.
        onLoadErrorCode((error.code.toIntOrNull()) ?: 0, error.desc)
    }

    override fun onRewardedVideoAdPlayStart(entity: ATAdInfo) {
        reportAdEvent(entity, GatherEntry.getRequestId(rewardVideoAd))
    }

    override fun onRewardedVideoAdPlayEnd(entity: ATAdInfo) {
    }

    override fun onRewardedVideoAdPlayFailed(error: AdError, entity: ATAdInfo) {
        onShowErrorCode((error.code.toIntOrNull()) ?: 0, error.desc)
    }

    override fun onRewardedVideoAdClosed(entity: ATAdInfo) {
        onAdClosed()
    }

    override fun onRewardedVideoAdPlayClicked(entity: ATAdInfo) {
        // A click is reported through reportAdImpression.
        reportAdImpression(entity, GatherEntry.getRequestId(rewardVideoAd))
    }

    override fun onReward(entity: ATAdInfo) {
        rewardVerifyCallback?.onRewarded()
    }
}
