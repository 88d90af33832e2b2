/*
 * Wraps an SDK splash ad, creating the SDK object on first access with this adapter as its
 * listener and a 30000 ms fetch timeout. show() attaches the status listener, puts the requested
 * or screen-sized width and height into a local extra map and starts the load; showInternal then
 * renders into the caller's container. Timeout and no-fill become load failures, show and click go
 * to the event reporters, and dismiss goes to onAdClosed.
 */
package ads.adapter

import ad.provider.config
import ad.provider.onAdClosed
import ad.cache.AdAdapterCallback
import ad.cache.AdRequestParams
import ad.cache.AdEventListener as FlyweightShowCallback
import android.app.Activity
import android.view.ViewGroup
import app.api.LoadTimeoutError
import app.cluster.AppContextHolder
import app.ad.track.StringHelper
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.b.w.core.detail.GatherEntry
import java.util.HashMap

internal class SplashAdapter(
    adInfo: AdRequestParams
) : AdSourceTracker(adInfo), AdAdapterCallback, ATSplashAdListener {

    /**
     * A Lazy kept as a value, so each .value access, including topPrice and the callbacks, creates
     * the ad if it does not exist yet; the activity is therefore picked at first access, not at
     * construction.
     */
    private val splashAd = lazy {
        val context = AppContextHolder.instance
        // Prefer the foreground activity, fall back to the application context
        val currentActivity = context.config.activityProvider?.getCurrentActivity() ?: context.context
        ATSplashAd(currentActivity, adInfo.platformAdId, this, 30000, "")
    }

    override fun show() {
        super.show()
        splashAd.value.setAdSourceStatusListener(adSourceStatusListener)
        // A new map is built on every show and replaces the previous extras.
        val localExtra = HashMap<String, Any>()

        // A size of 0 means the screen size is used
        localExtra[StringHelper.decode("", "")] = this.adInfo.adWidth.run { if (this == 0) AppContextHolder.instance.getScreenWidth() else this }
        // For example, adHeight 0 on a 1920-pixel-tall screen sends 1920, while 600 is sent as
        // 600.
        localExtra[StringHelper.decode("", "")] = this.adInfo.adHeight.run { if (this == 0) AppContextHolder.instance.getScreenHeight() else this }
        splashAd.value.setLocalExtra(localExtra)

        splashAd.value.loadAd()
    }

    override val topPrice: Int get() = (getEcpmValue(splashAd.value.checkAdStatus()?.aTTopAdInfo)).toInt()

    override fun showInternal(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: FlyweightShowCallback?
    ) {
        splashAd.value.show(activity, parentView)
    }

    override fun onAdLoadTimeout() {
        // Timeouts take the onLoadFailed path with a LoadTimeoutError instead of a numeric code.
        onLoadFailed(LoadTimeoutError())
    }

    override fun onAdLoaded(isTimeout: Boolean) {
        // A load that completes after the timeout was already reported as failed
        if (!isTimeout) {
            reportLoaded(
                splashAd.value.checkAdStatus()?.aTTopAdInfo,
                GatherEntry.gather(splashAd.value),
                GatherEntry.getRequestId(splashAd.value)
            )
        }
    }

    override fun onNoAdError(error: AdError) {
        // Non-numeric SDK error codes are reported as 0.
        onLoadErrorCode((error.code.toIntOrNull()) ?: 0, error.desc)
    }

    override fun onAdShow(entity: ATAdInfo) {
        reportAdEvent(entity, GatherEntry.getRequestId(splashAd.value))
    }

    override fun onAdClick(entity: ATAdInfo) {
        // A click is reported through reportAdImpression.
        reportAdImpression(entity, GatherEntry.getRequestId(splashAd.value))
    }

    override fun onAdDismiss(entity: ATAdInfo?, closeButtonInfo: ATSplashAdExtraInfo?) {
        // Runs whether or not entity and closeButtonInfo are null.
        onAdClosed()
    }
}
