/*
 * Loads one banner ad through the TT mediation SDK, renders it, and places its view in a container
 * the caller supplies. loadAd requests an ad using the slot from createAdSlot.
 * onNativeExpressAdLoad keeps the first ad, captures its gathered data, registers this object for
 * interaction events and starts rendering. Rendering ends in onRenderSuccess, which reports the
 * gathered data, or in onRenderFail. Show and click callbacks report the showing network's eCPM;
 * expressAd stays shared state until destroy clears it.
 */
package ad.model

import ad.provider.handleSelected
import ad.cache.AdController
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.provider.reportClick
import ad.provider.reportShow
import app.api.ApiError9003
import app.ad.track.StringHelper
import app.cluster.NumberParser
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.b.w.core.detail.GatherEntry
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.qq.e.ads.cfg.DownAPPConfirmPolicy
import com.qq.e.ads.cfg.VideoOption
import java.text.DecimalFormat

class ExpressBannerAd(adInfo: AdRequestParams) : AbstractMediationAdapter(adInfo), AdController,
    TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener,
    TTAdDislike.DislikeInteractionCallback {

    /**
     * Set in onNativeExpressAdLoad and nulled by destroy; while null, the show and click handlers
     * report nothing.
     */
    @JvmField
    var expressAd: TTNativeExpressAd? = null
    /**
     * Both gathered maps come from the kept ad at load time and are passed on after a successful
     * render; destroy does not clear them.
     */
    @JvmField
    var gatherInfo: Map<*, *>? = null
    @JvmField
    var gatherValues: Map<*, *>? = null

    /**
     * Uses the ad's rendered view, attaches the dislike callback for this activity, then adds the
     * view to parentView.
     */
    override fun showInternal(activity: Activity, parentView: ViewGroup, listener: AdEventListener?) {
        var adView: View? = null
        if (expressAd != null) {
            adView = expressAd!!.expressAdView
        }
        // Detach the view from a previous container before re-adding it
        if (adView?.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }

        expressAd?.setDislikeCallback(activity, this)
        parentView.addView(adView)
    }

    /**
     * Requests a single ad, which matches the load handler keeping only the first one.
     */
    override fun createAdSlot(): AdSlot {
        return AdSlot.Builder()
            .setCodeId(AdConfig.codeId)
            .setExpressViewAcceptedSize(AdConfig.expressWidth.toFloat(), 0f)
            .setAdCount(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setVolume(0.7f)
                    .setBidNotify(true)
                    .setExtraObject(StringHelper.decode("", ""), true)
                    .setExtraObject(StringHelper.decode("", ""), VideoOption.Builder()
                        .setAutoPlayMuted(true)
                        .setAutoPlayPolicy(1)
                        .build())
                    .setExtraObject(StringHelper.decode("", ""), RequestParameters.Builder()
                        .downloadAppConfirmPolicy(2)
                        .build())
                    .setExtraObject(StringHelper.decode("", ""), true)
                    .setExtraObject(StringHelper.decode("", ""), 1000)
                    .setExtraObject(StringHelper.decode("", ""), 2000)
                    .setExtraObject(StringHelper.decode("", ""), DownAPPConfirmPolicy.NOConfirm)
                    .build())
            .build()
    }

    override fun loadAd() {
        // The result arrives later through onNativeExpressAdLoad or onError.
        getAdNative().loadBannerExpressAd(createAdSlot(), this)
    }

    override fun destroy() {
        // The parent cleanup runs first, then the SDK ad is released and dropped.
        super.destroy()
        if (expressAd != null) {
            expressAd!!.destroy()
        }
        expressAd = null
    }

    override fun onAdClicked(adView: View, type: Int) {
        if (expressAd != null) {
            // Example: an ecpm string of "3.2" becomes 320.0, which the DecimalFormat pattern then
            // formats.
            var sdkId = sdkNameToId(expressAd!!.mediationManager.showEcpm.sdkName)
            // eCPM is reported scaled by 100; a missing value counts as 0
            this.reportClick(sdkId, expressAd!!.mediationManager?.showEcpm?.slotId,
                DecimalFormat(StringHelper.decode("", "")).format((expressAd!!.mediationManager?.showEcpm?.ecpm?.let { NumberParser.parseDoubleOrZero(it) } ?: 0.0) * 100))
        }
    }

    override fun onAdShow(adView: View, type: Int) {
        if (expressAd != null) {
            var sdkId = sdkNameToId(expressAd!!.mediationManager.showEcpm.sdkName)
            this.reportShow(sdkId, expressAd!!.mediationManager?.showEcpm?.slotId,
                DecimalFormat(StringHelper.decode("", "")).format((expressAd!!.mediationManager?.showEcpm?.ecpm?.let { NumberParser.parseDoubleOrZero(it) } ?: 0.0) * 100))
        }
        // Runs even when expressAd is null, and then receives null.
        logEcpmInfo(expressAd?.mediationManager?.showEcpm)
    }

    override fun onCancel() {
    }

    override fun onError(code: Int, message: String) {
        // SDK load failures go the same way as render failures.
        onLoadErrorCode(code, message)
    }

    override fun onNativeExpressAdLoad(adList: List<TTNativeExpressAd>?) {
        // A null or empty list fails with ApiError9003, and nothing is rendered.
        if (adList == null || adList.isEmpty()) {
            onLoadFailed(ApiError9003())
            return
        }

        // Only the first loaded ad is kept
        for (ad in adList) {
            gatherInfo = GatherEntry.gather(ad)
            gatherValues = GatherEntry.gatherTTValue(ad)
            expressAd = ad
            break
        }
        // 监听展示、点击与渲染结果，并渲染(渲染成功即加载完成)
        expressAd?.setExpressInteractionListener(this)
        // The render result comes back through onRenderSuccess or onRenderFail.
        expressAd?.render()
    }

    override fun onRenderFail(adView: View?, message: String?, code: Int) {
        onLoadErrorCode(code, message)
    }

    override fun onRenderSuccess(adView: View, width: Float, height: Float) {
        reportRenderSuccess(gatherValues, gatherInfo, null, expressAd?.mediationManager)
    }

    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        // Called when the user picks an option in the dislike dialog that showInternal registered.
        handleSelected()
    }

    override fun onShow() {
    }
}
