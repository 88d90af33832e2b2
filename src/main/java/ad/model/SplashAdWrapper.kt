package ad.model

import ad.provider.screenWidth
import ad.provider.screenHeight
import ad.provider.onAdClosed
import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads.baidu.AdTracker
import app.cluster.AppContextHolder
import app.cluster.NumberParser
import ad.cache.AdAdapterCallback
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import com.b.w.core.detail.GatherEntry
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import java.text.DecimalFormat
import app.logger.Logger

/**
 * Wraps a mediated splash ad and acts as its load and display listener. It keeps at most one
 * current ad: the first successful load initialises gathered info, and later loads swap in a new
 * ad while keeping the old view so it can be detached on the next show.
 */
class SplashAdWrapper(adInfo: AdRequestParams) : AbstractMediationAdapter(adInfo), AdAdapterCallback,
    TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {
    /**
     * The current ad. Null before the first successful load and after destroy(), which sends the
     * next load result down the first-load path.
     */
    @JvmField
    var splashAd: CSJSplashAd? = null
    /**
     * The view of a replaced ad. showInternal removes it from its parent; it is never cleared
     * here.
     */
    @JvmField
    var splashView: View? = null

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        AdTracker.AdViewArgChecks.checkShowArgs("", "", activity, "", "", parentView)
        splashAd?.setSplashAdListener(this)
        // Removes the view of a replaced ad, so only the current ad's view stays in a container.
        splashView?.let { view -> (view.parent as ViewGroup?)?.removeView(view) }
        val oldSplashNativeView = splashAd?.splashView
        val curSplashNativeViewParent = splashAd?.splashView?.parent
        // Moves the current splash view into parentView only when it sits elsewhere or is
        // unattached. If it is already a child of parentView, nothing is done, which avoids adding
        // it twice.
        if (curSplashNativeViewParent !== parentView && oldSplashNativeView != null) {
            if (curSplashNativeViewParent is ViewGroup) {
                curSplashNativeViewParent.removeView(oldSplashNativeView)
            }
            parentView.addView(oldSplashNativeView)
        }
    }

    /**
     * A configured size of zero means "not set" and falls back to the screen. For example, adWidth
     * 0 on a 1080-pixel-wide screen requests a width of 1080.
     */
    override fun createAdSlot(): AdSlot {
        val width = if (AdConfig.adWidth != 0) AdConfig.adWidth else AppContextHolder.instance.screenWidth
        val height = if (AdConfig.adHeight != 0) AdConfig.adHeight else AppContextHolder.instance.screenHeight
        return AdSlot.Builder()
            .setCodeId(AdConfig.platformAdId)
            .setImageAcceptedSize(width, height)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject(Strings.StringHelper.decode("", ""), true)
                    .setBidNotify(true) //Enable bidding notifications
                    .build()) //Setting optional parameters
            .build()
    }

    override fun loadAd() {
        // The last argument is the load timeout in milliseconds, here 30 seconds. Results come
        // back through onSplashLoadSuccess or onSplashLoadFail on this object.
        adNative.loadSplashAd(createAdSlot(), this, 30000)
    }

    override fun destroy() {
        super.destroy()
        // Releases the mediation manager before clearing the reference, since nothing else here
        // holds it.
        splashAd?.mediationManager?.destroy()
        splashAd = null
    }

    //CSJSplashAd.SplashAdListener start
    override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
        // The reported value is the ecpm string parsed as a double and multiplied by 100, then
        // formatted. An ecpm of "12.5" gives 1250.0 before formatting, and a null ecpm gives 0.
        splashAd?.also { targetAd ->
            val adx = targetAd.mediationManager.showEcpm.sdkName
            FlyweightAd.reportClick(
                this,
                sdkNameToId(adx),
                targetAd.mediationManager?.showEcpm?.slotId,
                DecimalFormat(Strings.StringHelper.decode("", "")).format(
                    (targetAd.mediationManager?.showEcpm?.ecpm?.let { NumberParser.parseDoubleOrZero(it) } ?: 0.00) * 100)
            )
        }
        // Starts another load after each click. Because splashAd is still set, its result takes
        // the replacement branch of onSplashLoadSuccess.
        loadAd()
    }

    override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
        // The close type is ignored, so every kind of close is handled the same way.
        onAdClosed()
    }

    override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
        Log.d(Strings.StringHelper.decode("", ""), Strings.StringHelper.decode("", "") + csjSplashAd?.mediationManager?.showEcpm?.ecpm)

        splashAd?.also { targetAd ->
            val adx = targetAd.mediationManager.showEcpm.sdkName
            FlyweightAd.reportShow(
                this,
                sdkNameToId(adx),
                targetAd.mediationManager?.showEcpm?.slotId,
                DecimalFormat(Strings.StringHelper.decode("", "")).format(
                    (targetAd.mediationManager?.showEcpm?.ecpm?.let { NumberParser.parseDoubleOrZero(it) } ?: 0.00) * 100)
            )
        }

        val showEcpm = csjSplashAd?.mediationManager?.showEcpm
        // The ecpm is read from the ad passed in, not from splashAd.
        logEcpmInfo(showEcpm)
    }
    //CSJSplashAd.SplashAdListener end

    //TTAdNative.CSJSplashAdListener start
    override fun onSplashLoadFail(csjAdError: CSJAdError) {
        //当请求广告失败时，会回调该方法
        if (splashAd == null) {
            // A failure is reported only when no ad is held. A failed reload after a click keeps
            // the current ad silently.
            onLoadErrorCode(csjAdError.code, csjAdError.msg)
        }
    }

    override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd?) {
        //请求广告信息成功
        if (splashAd == null) {
            splashAd = csjSplashAd
            initGatheredInfo(GatherEntry.gatherTTValue(csjSplashAd), GatherEntry.gather(csjSplashAd), null, splashAd?.mediationManager)
        } else {
            // Keep the old view so it can be detached on the next show, then swap in the new ad
            splashView = splashAd?.splashView
            // The old mediation manager is destroyed before the swap. The gathered info is not
            // refreshed for the new ad.
            splashAd?.mediationManager?.destroy()
            splashAd = csjSplashAd
        }
    }

    /**
     * Unlike a load failure, a render failure is reported even when an ad is already held.
     */
    override fun onSplashRenderFail(csjSplashAd: CSJSplashAd?, csjAdError: CSJAdError) {
        //开屏广告渲染失败回调
        onLoadErrorCode(csjAdError.code, csjAdError.msg)
    }

    /**
     * Render success only logs and changes no state.
     */
    override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {
        //开屏广告渲染成功回调
        Logger.AdLogger.tag(StringHelper.decode("", "")).d(this.toString() + StringHelper.decode("", ""))
    }
    //TTAdNative.CSJSplashAdListener end
}
