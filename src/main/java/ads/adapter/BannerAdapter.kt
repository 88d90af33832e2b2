/*
 * Wraps an AnyThink banner view so the app's ad cache can load, show and destroy it like any other
 * ad source. The view is built once in init against the current activity and receives its
 * callbacks here. startLoad requests an ad, and the load result and later show and click events
 * are forwarded to the inherited tracker's report methods. destroy releases the view and clears
 * the field, after which every safe call on it does nothing.
 */
package ads.adapter

import ad.provider.config
import ad.provider.closeAd
import ad.cache.AdController
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import android.app.Activity
import android.view.ViewGroup
import app.cluster.AppContextHolder
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.b.w.core.detail.GatherEntry

class BannerAdapter(
    adInfo: AdRequestParams
) : AdSourceTracker(adInfo), AdController,
    ATBannerListener {

    private var bannerView: ATBannerView? = null

    init {
        // The activity provider is optional, so a null activity can reach the ATBannerView
        // constructor here.
        val activity = AppContextHolder.instance.config.activityProvider?.getCurrentActivity()
        bannerView = ATBannerView(activity)
        bannerView?.setPlacementId(adInfo.platformAdId)
        bannerView?.setBannerAdListener(this)
    }

    override val topPrice: Int
        get() =
            this.getEcpmValue(bannerView?.checkAdStatus()?.aTTopAdInfo).toInt()

    override fun startLoad() {
        super.startLoad()
        bannerView?.loadAd()
    }

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?
    ) {
        // A view can have only one parent, so it is detached from any earlier container first;
        // otherwise addView would throw.
        if (bannerView?.parent != null) {
            (bannerView?.parent as ViewGroup).removeView(bannerView)
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        parentView.addView(bannerView, ViewGroup.LayoutParams(-1, -2))
    }

    override fun destroy() {
        super.destroy()
        // After this the field is null, so later loads, shows or price reads do nothing.
        bannerView?.destroy()
        bannerView = null
    }

    override fun onBannerLoaded() {
        reportAdLoaded(
            bannerView?.checkAdStatus()?.aTTopAdInfo,
            GatherEntry.gather(bannerView),
            GatherEntry.getRequestId(bannerView)
        )


    }

    override fun onBannerFailed(p0: AdError) {
        // A code that isn't numeric is reported as 0.
        onLoadErrorCode(p0.code.toIntOrNull() ?: 0, p0.desc)
    }

    override fun onBannerClicked(p0: ATAdInfo) {
        reportAdImpression(p0, GatherEntry.getRequestId(bannerView))

    }

    override fun onBannerShow(p0: ATAdInfo) {
        reportAdEvent(p0, GatherEntry.getRequestId(bannerView))
    }

    override fun onBannerClose(p0: ATAdInfo) {
        closeAd()
    }

    override fun onBannerAutoRefreshed(p0: ATAdInfo?) {

    }

    override fun onBannerAutoRefreshFail(p0: AdError?) {
    }
}
