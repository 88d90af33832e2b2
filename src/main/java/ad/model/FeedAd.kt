/*
 * Loads a single feed ad through the mediation SDK, renders it as an express view and puts that
 * view into a container the caller supplies. loadAd builds the request slot and passes this object
 * as the listener, so results come back to onFeedAdLoad or onError. onFeedAdLoad stores the ad and
 * its gathered info, registers the click, show and render callbacks, then starts rendering.
 * showInternal takes its view from the stored ad, so it runs after a load. destroy releases the
 * ad.
 */
package ad.model

import ad.provider.dismissAd
import app.cluster.AppContextHolder
import app.cluster.parseDoubleOrZero as toDoubleOrZero
import ad.provider.reportClick
import ad.provider.reportShow
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FeedAdCallback
import app.api.ApiError9003 as NoAdError
import app.ad.track.Strings as StringCipher
import app.ads.baidu.AdViewArgChecks.checkShowArgs
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.b.w.core.detail.GatherEntry
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.qq.e.ads.cfg.DownAPPConfirmPolicy
import com.qq.e.ads.cfg.VideoOption
import java.text.DecimalFormat

/**
 * 信息流广告。
 */
class FeedAd(adInfo: AdRequestParams) : AbstractMediationAdapter(adInfo),
    FeedAdCallback, TTAdNative.FeedAdListener, TTAdDislike.DislikeInteractionCallback {

    /**
     * Filled in onFeedAdLoad and read on render success, together with gatherInfo.
     */
    private var gatherTtInfo: Map<*, *>? = null
    private var gatherInfo: Map<*, *>? = null
    /**
     * Set in onFeedAdLoad and cleared in destroy. The show, click and render callbacks all read
     * it.
     */
    private var feedAd: TTFeedAd? = null

    public override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?
    ) {
        checkShowArgs("", "", activity, "", "", parentView)
        var expressView: View? = feedAd?.getAdView()
        // An Android View can have only one parent, and adding a view that is still attached
        // throws IllegalStateException, so the view is detached first.
        if (expressView?.getParent() != null) {
            (expressView.getParent() as ViewGroup).removeView(expressView)
        }
        parentView.addView(expressView)
    }

    /**
     * 构建请求参数
     */
    override fun createAdSlot(): AdSlot {
        // Requests one ad for adInfo.codeId at adInfo.expressWidth, with height 0f. The mediation
        // slot sets volume 0.7 and bid notification and attaches extras keyed by strings from
        // StringCipher.decode.
        return AdSlot.Builder()
            .setCodeId(adInfo.codeId)
            .setExpressViewAcceptedSize(adInfo.expressWidth, 0f)
            .setAdCount(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder().setVolume(0.7f).setBidNotify(true)
                    .setExtraObject(StringCipher.decode("", ""), true)
                    .setExtraObject(
                        StringCipher.decode("", ""),
                        VideoOption.Builder().setAutoPlayMuted(true)
                            .setAutoPlayPolicy(1).build()
                    )
                    .setExtraObject(
                        StringCipher.decode("", ""),
                        RequestParameters.Builder().downloadAppConfirmPolicy(
                            2
                        ).build()
                    )
                    .setExtraObject(StringCipher.decode("", ""), true)
                    .setExtraObject(StringCipher.decode("", ""), 1000)
                    .setExtraObject(StringCipher.decode("", ""), 2000)
                    .setExtraObject(StringCipher.decode("", ""), DownAPPConfirmPolicy.NOConfirm)
                    .build()
            )
            .build()
    }

    /**
     * 触发加载
     */
    override fun loadAd() {
        // A new slot is built on each load.
        adNative.loadFeedAd(createAdSlot(), this)
    }

    override fun destroy() {
        // The parent is torn down first, then the ad is released and nulled so later calls find no
        // ad.
        super.destroy()
        feedAd?.destroy()
        feedAd = null
    }

    override fun onCancel() {

    }

    override fun onError(code: Int, message: String) {
        // Failures the SDK reports at load time go through the same path as render failures.
        onLoadErrorCode(code, message)
    }

    /*------------------⬇ FeedAdListener 实现类内容 ⬇------------------*/

    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        // A null or empty list counts as no fill and ends in NoAdError.
        if (ads == null || ads.isEmpty()) {
            onLoadFailed(NoAdError())
            return
        }
        // Only the first ad of the list is used
        for (ttFeedAd in ads) {
            // Gathered before rendering so that onRenderSuccess can report both maps.
            this.gatherInfo = GatherEntry.gather(ttFeedAd)
            this.gatherTtInfo = GatherEntry.gatherTTValue(ttFeedAd)
            this.feedAd = ttFeedAd
            // The dislike callback is tied to whatever activity the config provider returns right
            // now.
            feedAd?.setDislikeCallback(AppContextHolder.getConfig().activityProvider?.getCurrentActivity(), this)
            // Only ads the SDK renders as express views continue. Any other ad fails with
            // NoAdError.
            val isReNDERED = this.feedAd?.mediationManager?.isExpress == true
            if (isReNDERED) {
                this.feedAd?.setExpressRenderListener(object : MediationExpressRenderListener {
                    override fun onAdClick() {
                        feedAd?.let {
                            // The eCPM string becomes a double, with 0.0 when it is missing, and
                            // is multiplied by 100 before formatting. For example, "1.5" becomes
                            // 150.0.
                            reportClick(
                                sdkNameToId(it.mediationManager.showEcpm.sdkName),
                                it.mediationManager?.showEcpm?.slotId,
                                DecimalFormat(StringCipher.decode("", "")).format(
                                    (it.mediationManager?.showEcpm?.ecpm?.toDoubleOrZero() ?: 0.0) * 100
                                )
                            )
                        }
                    }

                    override fun onAdShow() {
                        feedAd?.let {
                            reportShow(
                                sdkNameToId(it.mediationManager.showEcpm.sdkName),
                                it.mediationManager?.showEcpm?.slotId,
                                DecimalFormat(StringCipher.decode("", "")).format(
                                    (it.mediationManager?.showEcpm?.ecpm?.toDoubleOrZero() ?: 0.0) * 100
                                )
                            )
                        }
                        // Runs after the show report and logs the same showEcpm.
                        logEcpmInfo(feedAd?.mediationManager?.showEcpm)
                    }

                    override fun onRenderFail(view: View?, message: String?, code: Int) {
                        onLoadErrorCode(code, message)
                    }

                    override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                        // Gathered info is reported only after the render succeeds. The third
                        // argument is null.
                        reportGatherInfo(gatherTtInfo, gatherInfo, null, feedAd?.mediationManager)
                    }
                })
                // The result arrives in onRenderSuccess or onRenderFail.
                feedAd?.render()
            } else {
                onLoadFailed(NoAdError())
            }
            // Ends the loop after the first element.
            break
        }
    }

    /*------------------⬇ DislikeInteractionCallback 实现类内容 ⬇------------------*/

    override fun onShow() {

    }

    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        // Any dislike choice dismisses the ad, whatever the position or value.
        dismissAd()
    }

}
