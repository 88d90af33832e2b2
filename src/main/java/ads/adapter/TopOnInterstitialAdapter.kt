/*
 * Wraps a TopOn interstitial so the shared ad-source lifecycle can load, price, show and close it.
 * The constructor creates the interstitial and registers this adapter as its listener; startLoad
 * then attaches the source-status listener and loads. Listener callbacks pass load, show, error
 * and close results back into the base class. The show callback keeps the ad info that close later
 * uses to reach the underlying network ad. Once the activity is destroyed, the interstitial
 * reference is dropped, so later calls through it do nothing.
 */
package ads.adapter

import ad.provider.config
import ad.provider.onClosed
import ad.provider.activity
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.ClosableAd
import app.ad.track.Strings
import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import app.ads.baidu.AdTracker
import app.cluster.AppContextHolder
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.b.w.core.detail.GatherEntry
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import app.logger.Logger

class TopOnInterstitialAdapter(adInfo: AdRequestParams) : AdSourceTracker(adInfo),
    ClosableAd, ATInterstitialListener {

    private var topAdInfo: ATAdInfo? = null

    private var interstitial: ATInterstitial? = null

    init {
        val context = run {
            val provider = AppContextHolder.instance.config.activityProvider
            // Prefers the foreground activity from the configured provider and falls back to the
            // application context when no provider is set or it returns null.
            provider?.getCurrentActivity() ?: AppContextHolder.instance.context
        }

        interstitial = ATInterstitial(context, adInfo.platformAdId).apply {
            setAdListener(this@TopOnInterstitialAdapter)
        }
    }

    override fun startLoad() {
        super.startLoad()
        interstitial?.setAdSourceStatusListener(adSourceStatusListener)
        interstitial?.load()
    }

    /**
     * Reads the eCPM of the current top cached ad, truncated to Int; if the interstitial is
     * already null, getEcpmValue receives null.
     */
    override val topPrice: Int get() {
        return getEcpmValue(interstitial?.checkAdStatus()?.aTTopAdInfo).toInt()
    }

    override fun showInternal(
        activity: Activity,
        container: ViewGroup,
        callback: AdEventListener?
    ) {
        AdTracker.AdViewArgChecks.checkShowArgs(
            "",
            "",
            activity,
            "",
            "",
            container
        )
        interstitial?.show(activity)
    }

    @Suppress("DEPRECATION")
    override fun close() {
        // Only an ad already in the SHOWN state is closed; in any other state close does nothing.
        if (state != SHOWN) {
            return
        }

        // topAdInfo is set only in onInterstitialAdShow, so close does nothing before a show
        // callback has arrived or when the underlying ad cannot be resolved.
        topAdInfo?.let {
            GatherEntry.getRealAdFromTopon(it)?.let { real ->
                val type = real.first
                when (type) {
                    8 -> {
                        (real.second as? UnifiedInterstitialAD)?.close()
                    }
                    28 -> {
                        // Without an ad object there is nothing to search, so close returns.
                        val baiduAd = real.second ?: return
                        // No close API here: find the ad's dialog by reflection and dismiss it
                        var dialog: Dialog? = null
                        val fields = baiduAd.getAllFields()
                        for (field in fields) {
                            // Fields must be made accessible before private ones can be read; a
                            // field that fails to read is logged and skipped, and only the first
                            // Dialog found is dismissed.
                            field.isAccessible = true
                            try {
                                val any = field.get(baiduAd)
                                if (any is Dialog) {
                                    dialog = any
                                    dialog.dismiss()
                                    break
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    else -> {
                        // For other types, the activity recorded in timing is finished when there
                        // is one.
                        this.timing.activity?.finish()
                    }
                }
            }
        }
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        interstitial = null
    }

    override fun onInterstitialAdClicked(adInfo: ATAdInfo) {
        reportAdImpression(adInfo, GatherEntry.getRequestId(interstitial))
    }

    override fun onInterstitialAdClose(adInfo: ATAdInfo) {
        onClosed()
    }

    override fun onInterstitialAdLoadFail(error: AdError) {
        // An error code that is not numeric is reported as 0.
        onLoadErrorCode(error.code.toIntOrNull() ?: 0,
            error.desc)
    }

    override fun onInterstitialAdLoaded() {
        // The top ad info, gathered data and request id are all read from the interstitial at load
        // time and passed to the base onLoaded.
        val topAdInfo = interstitial?.checkAdStatus()?.aTTopAdInfo
        val gather = GatherEntry.gather(interstitial)
        onLoaded(topAdInfo, gather, GatherEntry.getRequestId(interstitial))
    }

    override fun onInterstitialAdShow(adInfo: ATAdInfo) {
        topAdInfo = adInfo
        Logger.AdLogger.forTag(
            Strings.decode("", "")
        ).log(adInfo.toString())
        reportAdEvent(adInfo, GatherEntry.getRequestId(interstitial))
    }

    override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo) {
        // Do nothing
    }

    override fun onInterstitialAdVideoError(error: AdError) {
        // As with load failures, a show error code that is not numeric is reported as 0.
        onShowErrorCode(error.code.toIntOrNull() ?: 0,
            error.desc)
    }

    override fun onInterstitialAdVideoStart(adInfo: ATAdInfo) {
        // Do nothing
    }
}
