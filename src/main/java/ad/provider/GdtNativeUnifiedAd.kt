/*
 * Loads one native unified ad data item and reports it as loaded as soon as it arrives, with data
 * gathered from it. Rendering is deferred to show time. At that point a wrapper is built by
 * NativeAdFactory from the custom model parsed from the app's settings JSON, and the wrapper's
 * view is added to the container. Exposure, click and error events arrive through the event
 * listener that is registered on the loaded data.
 */
package ad.provider

import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FeedAdCallback
import nativead.NativeAdFactory
import android.app.Activity
import android.view.ViewGroup
import app.ads.baidu.AdViewArgChecks
import app.api.ApiError9003
import app.cluster.AppContextHolder
import app.ad.track.Strings.decode
import app.promo.fromJson
import com.b.w.core.detail.GatherEntry
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

class GdtNativeUnifiedAd constructor(adInfo: AdRequestParams) :
    BaseAd(adInfo), FeedAdCallback, NativeADUnifiedListener, NativeADEventListener {
    @JvmField
    var unifiedAd: NativeUnifiedAD? = null
    @JvmField
    var adData: NativeUnifiedADData? = null

    init {
        unifiedAd = NativeUnifiedAD(
            AppContextHolder.context,
            adInfo.platformAdId,
            this
        )
    }

    override fun startLoad() {
        super.startLoad()
        // Requests a single data item; onADLoaded keeps only the first.
        unifiedAd?.loadData(1)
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
        // If parsing yields null, a null custom model is passed to the factory.
        val config = fromJson(AppContextHolder.AppSettings.customModelJson)
        val adWrapper = NativeAdFactory.createAdWrapper(
            config?.customModel,
            adData!!
        );
        parentView.addView(adWrapper?.createView(activity), ViewGroup.LayoutParams(-1, -2))
    }

    override fun destroy() {
        super.destroy()
        adData?.destroy()
        unifiedAd = null;
    }

    override fun onADExposed() {
        reportExposed()
    }
    /**
     * Errors from the data's event listener use the same error-code path as load failures.
     */
    override fun onADError(error: AdError?) {
        onLoadErrorCode(error?.getErrorCode(), error?.getErrorMsg())
    }

    override fun onADClicked() {
        reportClicked()
    }

    override fun onADStatusChanged() {
    }

    override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
        if (list.isNullOrEmpty()) onLoadFailed(ApiError9003())
        else {
            adData = list?.get(0);
            // Registering here is what routes exposure, click and error events from this ad to the
            // report methods.
            adData?.setNativeAdEventListener(this)
            reportLoaded(
                decode("", ""),
                GatherEntry.gather(adData)
            )
        }
    }

    override fun onActivityResume() {
        // Forwards an activity resume to the loaded data; nothing happens before a load.
        adData?.resume();
    }

    override fun onNoAD(error: AdError?) {
        onLoadErrorCode(error?.getErrorCode(), error?.getErrorMsg())
    }
}
