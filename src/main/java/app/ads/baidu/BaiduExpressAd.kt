/*
 * Loads and shows one Baidu express ad for banner, native and feed slots. startLoad sends the
 * request through a lazily built BaiduNativeManager. onNativeLoad keeps the first response,
 * reports its price, registers this object for interaction events and renders the response.
 * showInternal later moves that response's view into the caller's container. Exposure and click
 * reports use the same ecpmLevel-times-100 value. Load and render failures go to the base error
 * handlers.
 */
package app.ads.baidu

import ad.provider.reportPrice
import ad.provider.reportShow
import ad.provider.reportClick
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FeedAdCallback
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.api.ApiError7003
import app.cluster.AppContextHolder
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse
import com.baidu.mobads.sdk.api.RequestParameters
import app.ad.track.Strings

class BaiduExpressAd(adInfo: AdRequestParams) : AdBaseAdapter(adInfo), FeedAdCallback, BaiduNativeManager.ExpressAdListener, ExpressResponse.ExpressInteractionListener {

    /**
     * Built on first use from the app context and the platform ad id, so in practice it is created
     * during the first startLoad.
     */
    val nativeManager:BaiduNativeManager by lazy {
        BaiduNativeManager(AppContextHolder.context, adInfo.platformAdId)
    }

    override fun startLoad() {
        super.startLoad()

        val build = RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build()

        nativeManager.loadExpressAd(build, this)
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        var view = expressResponse?.expressAdView
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added here.
        if (null != view && null != view.parent) {
            val parent = view.parent
            (parent as ViewGroup).removeView(view)
        }

        parentView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onNoAd(p0: Int, p1: String?, p2: ExpressResponse?) {
        // Every no-fill result becomes ApiError7003; the SDK code and message are not passed on.
        onLoadFailed(ApiError7003())
    }

    override fun onNativeLoad(p0: MutableList<ExpressResponse>?) {
        if (p0.isNullOrEmpty()) {
            onLoadFailed(ApiError7003())
        } else {
            expressResponse = p0.first()
            // ecpmLevel is a string, so "12.5" becomes "1250.0", and a missing or non-numeric
            // level becomes "0.0".
            val value = (expressResponse?.ecpmLevel?.toFloatOrNull() ?: 0f).times(100).toString()
            reportPrice(value)
            expressResponse?.setInteractionListener(this)
            // The listener is attached before render(), so render success, failure and exposure
            // callbacks reach this object.
            expressResponse!!.render()
        }
    }


    override fun onAdUnionClick() {

    }

    override fun onNativeFail(p0: Int, p1: String?, p2: ExpressResponse?) {
        onLoadErrorCode(p0, p1)
    }

    override fun onLpClosed() {

    }

    override fun onAdClick() {
        // An empty or null level reports the Strings.decode fallback; any other level is scaled by
        // 100 as in onNativeLoad.
        val value: String = if (expressResponse?.ecpmLevel.isNullOrEmpty()) {
            Strings.decode("","")
        } else {
            (expressResponse?.ecpmLevel?.toFloat() ?: 0f).times(100).toString()
        }
        reportClick(value)
    }

    override fun onAdRenderFail(p0: View?, p1: String?, p2: Int) {
        onShowErrorCode(p2, p1)
    }

    override fun onAdRenderSuccess(p0: View?, p1: Float, p2: Float) {

    }

    override fun onAdExposed() {
        val value: String = if (expressResponse?.ecpmLevel.isNullOrEmpty()) {
            Strings.decode("","")
        } else {
            (expressResponse?.ecpmLevel?.toFloat() ?: 0f).times(100).toString()
        }
        reportShow(value)
    }

    /**
     * Set by onNativeLoad and read by showInternal and the click and exposure callbacks; it stays
     * null until a load returns at least one response.
     */
    var expressResponse: ExpressResponse? = null

    override fun onVideoDownloadSuccess() {

    }

    override fun onVideoDownloadFailed() {

    }
}
