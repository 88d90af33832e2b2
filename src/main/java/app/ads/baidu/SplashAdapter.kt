/*
 * Builds, shows and releases a Baidu splash ad. On first access the SplashAd is created from
 * request parameters: the size comes from the ad request, falling back to screen size, and the
 * extras include a title taken from the AdConfig decoded from adConfigJson. load() triggers that
 * creation and the request, and showInternal() renders into the container it is given. Both
 * dismissal and landing-page close report a close; destroy() releases the SDK object after the
 * base cleanup.
 */
package app.ads.baidu

import ad.provider.reportLoaded
import ad.provider.reportExposed
import ad.provider.reportClick
import ad.provider.notifyClose
import ad.provider.adConfigJson
import ad.provider.title
import ad.cache.AdAdapterCallback
import ad.cache.AdEventListener
import ad.cache.AdRequestParams
import app.ad.track.Strings
import app.cluster.AppContextHolder
import app.promo.AdConfig
import app.promo.AdConfigCodec
import android.app.Activity
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener

class SplashAdapter(adInfo: AdRequestParams) : AdBaseAdapter(adInfo), AdAdapterCallback,
    SplashInteractionListener {

    private val splashAdLazy = lazy {
        var currentWidth = adInfo.adWidth
        var currentHeight = adInfo.adHeight
        //判断广告尺寸，看是否使用原始尺寸
        if (currentWidth == 0) {
            // A requested width of 0 means the full screen width, so 0 on a 1080-pixel-wide screen
            // gives 1080; height is handled the same way.
            currentWidth = AppContextHolder.getScreenWidth() //屏幕宽度
        }
        if (currentHeight == 0) {
            currentHeight = AppContextHolder.getScreenHeight() //屏幕高度
        }
        //声明开屏广告参数对象
        val requestParameters = RequestParameters.Builder()
            .setHeight(currentHeight)
            .setWidth(currentWidth)
            .addExtra(Strings.decode("", ""), delegate?.title?.toString() ?: Strings.decode("", ""))
            .addExtra(Strings.decode("", ""), Strings.decode("", ""))
            .build()
        SplashAd(AppContextHolder.context, adInfo.platformAdId, requestParameters, this)
    }

    override fun load() {
        super.load()
        splashAd.load()
    }

    override fun showInternal(activity: Activity, parentView: ViewGroup, flyweightShowCallback: AdEventListener?) {
        // Unlike the other adapters, the splash ad draws into parentView rather than being given
        // the activity.
        splashAd.show(parentView)
    }

    private val splashAd: SplashAd get() = splashAdLazy.value

    override fun onAdDismissed() {
        notifyClose()
    }

    override fun onAdFailed(msg: String?) {
        onLoadErrorCode(-1, msg)
    }

    override fun onLpClosed() {
        // A closed landing page is also treated as the end of the ad.
        notifyClose()
    }

    override fun onAdPresent() {
    }

    private val delegateLazy = lazy {
        // Parsed once, on first access, from the config JSON carried in the request params.
        AdConfigCodec.fromJson(adInfo.adConfigJson)
    }

    override fun onAdExposed() {
        reportExposed(if (splashAd.ecpmLevel.isNullOrEmpty()) Strings.decode("", "") else ((splashAd.ecpmLevel?.toFloat() ?: 0f) * 100).toString())
    }

    override fun onAdCacheFailed() {
    }

    override fun onAdSkip() {
    }

    override fun onAdCacheSuccess() {
    }

    override fun onADLoaded() {
        // The price is scaled by 100, with a null or non-numeric level taken as 0f, so "0.8"
        // reports "80.0".
        reportLoaded(((splashAd.ecpmLevel?.toFloatOrNull() ?: 0f) * 100).toString())
    }

    override fun onAdClick() {
        reportClick(if (splashAd.ecpmLevel.isNullOrEmpty()) Strings.decode("", "") else ((splashAd.ecpmLevel?.toFloat() ?: 0f) * 100).toString())
    }

    private val delegate: AdConfig? get() = delegateLazy.value

    override fun destroy() {
        super.destroy()
        // Reading splashAd here creates the SDK object if load() never ran.
        splashAd.destroy()
    }

}
