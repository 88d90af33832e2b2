/*
 * Loads and shows a full-screen video ad through the TT ad SDK's mediation layer. The adapter
 * serves as its own load listener and interaction listener. loadAd passes a built AdSlot with this
 * adapter as callback; onFullScreenVideoCached stores the ad, logs each network's load info and
 * reports the load, while onError logs and forwards the failure. showInternal registers the
 * interaction listener before showing, so the show, click and close callbacks return here. close
 * and destroy then act on the stored ad.
 */
package ad.model

import ad.provider.handleAdClose
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.ClosableAd
import ad.provider.reportShow
import ad.provider.reportVideoBarClick
import ad.provider.activity
import android.app.Activity
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.ads.baidu.AdViewArgChecks
import app.cluster.NumberParser
import app.logger.Logger as AppLogger
import com.b.w.core.detail.GatherEntry
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import java.text.DecimalFormat

class FullScreenVideoAdapter(
    adInfo: AdRequestParams
) : AbstractMediationAdapter(adInfo),
    ClosableAd, TTAdNative.FullScreenVideoAdListener,
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Assigned only in onFullScreenVideoCached and cleared in destroy; while it is null, showing,
     * closing and the show and click reports do nothing.
     */
    @JvmField
    var fullScreenVideoAd: TTFullScreenVideoAd? = null

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?
    ) {
        AdViewArgChecks.checkShowArgs(
            "",
            "",
            activity,
            "", "",
            parentView
        )
        // Registered before showing so that onAdShow, onAdVideoBarClick and onAdClose are
        // delivered to this adapter.
        fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(this)
        fullScreenVideoAd?.showFullScreenVideoAd(activity)
    }

    override fun createAdSlot(): AdSlot {
        // Fixed slot settings: orientation 1, audio unmuted at volume 0.7, bid notification on,
        // and one extra flag set to true.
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

    /**
     * 请求广告
     */
    override fun loadAd() {
        // Returns at once; the outcome arrives later through onFullScreenVideoCached on success or
        // onError on failure.
        adNative.loadFullScreenVideoAd(
            createAdSlot(),
            this
        )
    }

    override fun close() {
        // Acts only once the ad is in the SHOWN state. If the serving network's name matches
        // either decoded name, nothing happens; for any other name the activity held by timing is
        // finished.
        if (state == SHOWN) {
            val showEcpm = fullScreenVideoAd?.mediationManager?.showEcpm
            if (showEcpm != null) {
                when (showEcpm.sdkName) {
                    StringHelper.decode(
                        "",
                        ""
                    ) -> {
                    }

                    StringHelper.decode(
                        "",
                        ""
                    ) -> {
                    }

                    else -> timing.activity?.finish()
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // The mediation manager is released after the superclass cleanup, and the reference is
        // then cleared so later callbacks skip their reports.
        fullScreenVideoAd?.mediationManager?.destroy()
        fullScreenVideoAd = null
    }


    /**
     * 全屏视频广告的回调监听
     *
     * @param ad 广告实例
     */
    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) = Unit

    /**
     * 全屏广告缓存奖励广告的回调监听
     */
    @Deprecated("Deprecated in Java")
    override fun onFullScreenVideoCached() = Unit

    /**
     * 全屏广告缓存奖励广告的回调监听
     *
     * @param ad 广告实例
     */
    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
        // Stored before logging because the log lines read the field rather than the parameter.
        fullScreenVideoAd = ad
        AppLogger.AdLogger.log("${StringHelper.decode("", "")}${fullScreenVideoAd?.mediationManager?.adLoadInfo?.size}")
        fullScreenVideoAd?.mediationManager?.adLoadInfo?.forEach {
            AppLogger.AdLogger.log(
                "${StringHelper.decode("", "")}${it.mediationRit}${StringHelper.decode("", "")}${it.adnName}${StringHelper.decode("", "")}${it.adType}${StringHelper.decode("", "")}${it.errCode}${StringHelper.decode("", "")}${it.errMsg}"
            )
        }
        // The loaded report carries values gathered from the ad plus its mediation manager.
        reportLoaded(GatherEntry.gatherTTValue(ad), GatherEntry.gather(ad), null, ad.mediationManager)
    }

    /**
     * 全屏广告关闭的回调监听
     */
    override fun onAdClose() = handleAdClose()

    override fun onAdShow() {
        fullScreenVideoAd?.let { ad ->
            val sdkName = ad.mediationManager.showEcpm.sdkName
            // eCPM text is parsed to a double, with 0.0 when it is absent or unparseable, then
            // multiplied by 100 and formatted. For example, "1.5" becomes 150.0 before formatting.
            reportShow(
                sdkNameToId(sdkName),
                ad.mediationManager?.showEcpm?.slotId,
                DecimalFormat(StringHelper.decode("", "")).format(
                    (ad.mediationManager?.showEcpm?.ecpm?.let { NumberParser.parseDoubleOrZero(it) } ?: 0.0) * 100
                )
            )
        }

        // Runs even when no ad is stored, in which case it is passed null.
        logEcpmInfo(fullScreenVideoAd?.mediationManager?.showEcpm)
    }

    override fun onAdVideoBarClick() {
        fullScreenVideoAd?.let { ad ->
            val sdkName = ad.mediationManager.showEcpm.sdkName
            // Uses the same eCPM conversion as onAdShow, so the show and click reports carry
            // matching values.
            reportVideoBarClick(
                sdkNameToId(sdkName),
                ad.mediationManager?.showEcpm?.slotId,
                DecimalFormat(StringHelper.decode("", ""))
                    .format(
                        (ad.mediationManager?.showEcpm?.ecpm?.let { NumberParser.parseDoubleOrZero(it) } ?: 0.0) * 100.0
                    )
            )
        }
    }


    /**
     * 跳过视频广告的回调监听
     */
    override fun onSkippedVideo() = Unit

    /**
     * 视频广告播放完成的回调监听
     */
    override fun onVideoComplete() = Unit

    override fun onError(code: Int, message: String) {
        // Reads load info from any ad cached earlier, since a failed load never assigns the field.
        AppLogger.AdLogger.log("${StringHelper.decode("", "")}${fullScreenVideoAd?.mediationManager?.adLoadInfo?.size}")
        fullScreenVideoAd?.mediationManager?.adLoadInfo?.forEach {
            AppLogger.AdLogger.log(
                "${StringHelper.decode("", "")}${it.mediationRit}${StringHelper.decode("", "")}${it.adnName}${StringHelper.decode("", "")}${it.adType}${StringHelper.decode("", "")}${it.errCode}${StringHelper.decode("", "")}${it.errMsg}"
            )
        }
        // The SDK error code and message are passed on unchanged to the shared load-error
        // handling.
        onLoadErrorCode(code, message)
    }
}
