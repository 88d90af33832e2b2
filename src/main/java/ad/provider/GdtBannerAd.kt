/*
 * Wraps a platform banner view in the flyweight ad lifecycle. The view is created in the
 * constructor and starts loading when startLoad is called. The SDK's listener callbacks are
 * forwarded to the base report methods. showInternal checks its arguments and attaches the view to
 * the caller's container. destroy releases the view and clears the reference.
 */
package ad.provider

import ad.cache.AdController
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import android.app.Activity
import android.view.ViewGroup
import app.ads.baidu.AdViewArgChecks
import app.cluster.AppContextHolder
import app.ad.track.Strings.decode
import com.b.w.core.detail.GatherEntry
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

class GdtBannerAd constructor(adInfo: AdRequestParams) :
    BaseAd(adInfo), AdController, UnifiedBannerADListener {
    @JvmField
    var bannerView: UnifiedBannerView? = null

    init {
        // The banner is bound to whichever activity is current when this object is constructed;
        // the activity is null if there is no provider or no current activity.
        bannerView = UnifiedBannerView(
            AppContextHolder.instance.config.activityProvider?.currentActivity,
            adInfo.platformAdId,
            this
        )
    }

    override fun startLoad() {
        super.startLoad()
        bannerView?.loadAD()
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
        if (bannerView?.getParent() != null) {
            (bannerView?.getParent() as ViewGroup).removeView(bannerView);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner fills the width and sizes its
        // own height.
        parentView.addView(bannerView, ViewGroup.LayoutParams(-1, -2))
    }

    override fun destroy() {
        super.destroy()
        bannerView?.destroy()
        // Clearing the reference makes the exposure and click callbacks that arrive later skip
        // reporting because of their null checks.
        bannerView = null
    }

    override fun onADReceive() {
        // The loaded report carries data gathered from the banner view at the time of the receive
        // callback.
        reportLoaded(
            decode("", ""),
            GatherEntry.gather(bannerView)
        )
    }

    override fun onADExposure() {
        if (bannerView != null) reportExposed()
    }

    override fun onADClosed() {
        reportClosed()
    }
    override fun onNoAD(error: AdError?) {
        // When the error is null, both the code and the message are passed on as null.
        onLoadErrorCode(error?.getErrorCode(), error?.getErrorMsg())
    }

    override fun onADClicked() {
        if (bannerView != null) reportClicked()
    }

    override fun onADLeftApplication() {
    }
}
