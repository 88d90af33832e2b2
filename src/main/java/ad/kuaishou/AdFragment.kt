/*
 * Adapts the KsAdSDK splash-screen ad to the app's ad base. loadAd requests a splash for the
 * scene, and onSplashScreenAdLoad keeps the ad and reports its price. showInternal places the ad's
 * view, full size, in the given container. The SDK's click, show-start, show-error, end and skip
 * callbacks become the base's click, show, error and close reports. Each price passed to
 * formatEcpm is the ad's ecpm times 100.
 */
package ad.kuaishou

import ad.cache.AdAdapterCallback
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.provider.reportClick
import ad.provider.reportLoaded
import ad.provider.reportShow
import android.app.Activity
import android.view.ViewGroup
import app.ads.baidu.AdViewArgChecks
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsSplashScreenAd

// 快手开屏广告
class AdFragment(adInfo: AdRequestParams) : AbstractKuaishouAd(adInfo), AdAdapterCallback,
    KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {

    @JvmField
    var splashAd: KsSplashScreenAd? = null

    override fun loadAd() {
        super.loadAd()
        // Because of the safe call, a null load manager means no request is sent and no callback
        // follows.
        KsAdSDK.getLoadManager()?.loadSplashScreenAd(scene, this)
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        AdViewArgChecks.checkShowArgs("", "", activity, "", "", parentView)
        // If no ad has loaded yet or the SDK returns no view, the method returns and the container
        // stays untouched.
        val view = splashAd?.getView(activity, this) ?: return
        // Clears the container so that the splash view becomes its only child, filling it in both
        // directions.
        parentView.removeAllViews()
        parentView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onError(code: Int, message: String?) {
        onLoadErrorCode(code, message)
    }

    override fun onRequestResult(adNumber: Int) {
    }

    override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
        splashAd = ad
        // A null ad still reports a load, with an ecpm of 0. For example, an ecpm of 50 passes
        // 5000 to formatEcpm.
        reportLoaded(formatEcpm((ad?.ecpm ?: 0) * 100))
    }

    override fun onAdClicked() {
        reportClick(formatEcpm((splashAd?.ecpm ?: 0) * 100))
    }

    override fun onAdShowStart() {
        reportShow(formatEcpm((splashAd?.ecpm ?: 0) * 100))
    }

    override fun onAdShowError(code: Int, extra: String?) {
        onShowErrorCode(code, extra)
    }

    override fun onAdShowEnd() {
        reportClosed()
    }

    /**
     * Skipping and the natural end of the splash both report a close.
     */
    override fun onSkippedAd() {
        reportClosed()
    }
}
