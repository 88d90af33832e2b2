/*
 * Adapts the SDK's SplashAD to BaseAd, loading first with fetchAdOnly and later drawing into a
 * given container. The timeout comes from the request's configJson. A single SDK error callback
 * serves both the load and show phases, so BaseAd's state decides which error is reported. The end
 * of the ad is reported either when the ad is dismissed or when the countdown reaches zero.
 */
package ad.provider

import ad.cache.configJson
import ad.cache.AdAdapterCallback
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import android.app.Activity
import android.view.ViewGroup
import app.ad.track.Strings
import app.ads.baidu.AdTracker
import app.cluster.AppContextHolder
import app.promo.AdConfig
import app.promo.AdConfigCodec
import com.b.w.core.detail.GatherEntry
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class SplashAdAdapter(adInfo: AdRequestParams) : BaseAd(
    adInfo
), AdAdapterCallback, SplashADListener {
    /**
     * If configJson is absent or does not parse, this is null and the 5000 default below applies.
     */
    private val timeoutConfig: AdConfig? = AdConfigCodec.fromJson(adInfo.configJson)
    private var splashAd: SplashAD? = null

    init {
        // The timeout is the configured duration, for example 3000 gives 3000, and 5000 is used
        // when there is no config.
        splashAd = SplashAD(
            AppContextHolder.context,
            adInfo.platformAdId,
            this,
            timeoutConfig?.duration ?: 5000
        )
    }

    override fun startLoad() {
        super.startLoad()
        // This fetches without displaying; showAd in showInternal does the drawing.
        splashAd?.fetchAdOnly()
    }

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?
    ) {
        AdTracker.checkShowArgs("", "", activity, "", "", parentView)
        // The splash draws into parentView, so the activity is used only for the tracker check.
        splashAd?.showAd(parentView)
    }

    override fun destroy() {
        super.destroy()
        splashAd = null
    }

    override fun onADClicked() {
        if (splashAd != null) {
            FlyweightAd.notifyClicked(this)
        }
    }

    override fun onADDismissed() {
        handleAdClosed()
    }

    override fun onADPresent() {
        if (splashAd != null) {
            FlyweightAd.notifyExposed(this)
        }
    }

    override fun onADTick(millisUntilFinished: Long) {
        // A countdown reaching exactly 0 is treated as a close, in addition to onADDismissed.
        if (millisUntilFinished == 0L) {
            handleAdClosed()
        }
    }

    override fun onNoAD(p0: AdError?) {
        // The same callback reports failures in both phases, so while in SHOW it reports a show
        // error, otherwise a load error.
        if (state == SHOW) {
            onShowErrorCode(p0?.errorCode, p0?.errorMsg ?: null)
        } else {
            onLoadErrorCode(p0?.errorCode, p0?.errorMsg ?: null)
        }
    }

    override fun onADExposure() {

    }

    override fun onADLoaded(p0: Long) {
        // Unlike the other adapters, the loaded notice here carries no extras.
        FlyweightAd.notifyLoaded(
            this, Strings.decode(
                "", ""
            )
        )
        GatherEntry.gather(splashAd)
    }
}
