/*
 * Wraps a Baidu FullScreenVideoAd that serves both full-screen video and draw slots. startLoad
 * asks the lazily created SDK ad to load, onAdLoaded reports its price, and showInternal calls
 * show() without using the given container. The SDK then sends exposure, click and close events
 * back here, and these become reportShow, reportClick and closeAd.
 */
package app.ads.baidu

import ad.provider.reportPrice
import ad.provider.reportShow
import ad.provider.reportClick
import ad.provider.closeAd
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import ad.cache.FullScreenAdCallback
import android.app.Activity
import android.view.ViewGroup
import app.cluster.AppContextHolder
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import app.ad.track.Strings

class BaiduFullScreenVideoAd(adInfo: AdRequestParams) : AdBaseAdapter(adInfo), FullScreenAdCallback, FullScreenVideoAd.FullScreenVideoAdListener {

    val videoAd:FullScreenVideoAd by lazy {
        // This object is passed as the listener, so every SDK callback below comes back to this
        // instance.
        FullScreenVideoAd(AppContextHolder.context, adInfo.platformAdId, this)
    }

    override fun startLoad() {
        super.startLoad()
        videoAd.load()
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        videoAd.show()
    }

    override fun onAdSkip(p0: Float) {

    }

    override fun onAdFailed(p0: String?) {
        // The SDK reports only a message here, so -1 is passed as the error code.
        onLoadErrorCode(-1, p0)
    }

    override fun onAdShow() {
        val value: String = if (videoAd.ecpmLevel.isNullOrEmpty()) {
            Strings.decode("","")
        } else {
            (videoAd.ecpmLevel?.toFloat() ?: 0f).times(100).toString()
        }
        reportShow(value)
    }

    override fun onVideoDownloadSuccess() {

    }

    override fun playCompletion() {

    }

    override fun onAdClose(p0: Float) {
        closeAd()
    }

    override fun onVideoDownloadFailed() {

    }

    override fun onAdLoaded() {
        // Uses the same conversion as the express adapter: "3" becomes "300.0", and a missing
        // level becomes "0.0".
        val value = (videoAd.ecpmLevel?.toFloatOrNull()?: 0f).times(100).toString()
        reportPrice(value)
    }

    override fun onAdClick() {
        val value: String = if (videoAd.ecpmLevel.isNullOrEmpty()) {
            Strings.decode("","")
        } else {
            (videoAd.ecpmLevel?.toFloat() ?: 0f).times(100).toString()
        }
        reportClick(value)
    }
}
