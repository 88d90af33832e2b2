/*
 * Loads one native express ad with full width, automatic height and muted video autoplay. The
 * first returned view is rendered. A load is reported only when rendering succeeds: a render
 * failure is reported as ApiError7005, and a null or empty result list is reported as
 * ApiError9003. Data is gathered from the view when it arrives, and that same data is attached to
 * the later loaded report. Showing attaches the rendered view to the caller's container, detaching
 * it from any earlier parent first.
 */
package ad.provider

import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FeedAdCallback
import android.app.Activity
import android.view.ViewGroup
import app.ads.baidu.AdViewArgChecks
import app.api.ApiError7005
import app.api.ApiError9003
import app.cluster.AppContextHolder
import app.ad.track.Strings.decode
import com.b.w.core.detail.GatherEntry
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

class GdtNativeExpressAd constructor(adInfo: AdRequestParams) :
    BaseAd(adInfo), FeedAdCallback, NativeExpressAD.NativeExpressADListener {
    @JvmField
    var nativeExpressAd: NativeExpressAD? = null;
    @JvmField
    var adView: NativeExpressADView? = null;
    @JvmField
    var gatherResult: Map<*, *>? = null

    init {
        val adSize = ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        val ad = NativeExpressAD(
            AppContextHolder.context,
            adSize,
            adInfo.platformAdId,
            this
        );
        // Video ads play automatically and muted; the policy value is passed to the SDK as is.
        ad.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build()
        )
        nativeExpressAd = ad
    }

    override fun startLoad() {
        super.startLoad()
        // Requests exactly one ad, which matches onADLoaded, where only the first list entry is
        // used.
        nativeExpressAd?.loadAD(1)
    }

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?
    ) {
        AdViewArgChecks.checkShowArgs(
            "",
            "",
            activity,
            "",
            "",
            parentView
        )
        // Detach the view from a previous parent before adding it again
        if (adView?.getParent() != null) {
            (adView?.getParent() as ViewGroup).removeView(adView);
        }
        parentView.addView(adView, ViewGroup.LayoutParams(-1, -2))
    }

    override fun destroy() {
        super.destroy()
        adView?.destroy()
        nativeExpressAd = null;
    }

    override fun onRenderFail(view: NativeExpressADView?) {
        onLoadFailed(ApiError7005());
    }

    override fun onRenderSuccess(view: NativeExpressADView?) {
        // Reports the load using the data that onADLoaded stored from the view, not data gathered
        // again here.
        reportLoaded(
            decode("", ""),
            gatherResult
        )
    }

    override fun onADExposure(view: NativeExpressADView?) {
        reportExposed()
    }

    override fun onADClosed(view: NativeExpressADView?) {
        reportClosed()
    }
    override fun onNoAD(error: AdError?) {
        onLoadErrorCode(error?.getErrorCode(), error?.getErrorMsg())
    }

    override fun onADClicked(view: NativeExpressADView?) {
        reportClicked()
    }

    override fun onADLeftApplication(view: NativeExpressADView?) {
    }

    override fun onADLoaded(list: MutableList<NativeExpressADView>?) {
        // A null or empty list counts as a load failure, and no view is stored.
        if (list.isNullOrEmpty()) onLoadFailed(ApiError9003())
        else {
            adView = list?.get(0);
            // Rendering continues asynchronously: its outcome arrives in onRenderSuccess or
            // onRenderFail.
            adView?.render();
            gatherResult = GatherEntry.gather(adView)
        }
    }
}
