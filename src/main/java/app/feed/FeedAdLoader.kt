/*
 * Requests feed ads through the TTAdNative API, renders each ad that arrives, and reports the
 * results to the two callbacks. loadAd builds a mediation slot and an ad slot, then starts the
 * request with this object as the listener. onFeedAdLoad keeps the delivered ads so destroy can
 * release them later. It then gives each ad a FeedRenderListener, paired with the position at the
 * same index, and starts rendering. Render successes go to renderCallback, while clicks and shows
 * go to eventListener, each wrapped in a FeedNativeAd.
 */
package app.feed

import ad.provider.config
import ad.provider.screenWidth
import ad.provider.currentActivity
import android.view.View
import app.ads.AdEventListener
import app.ads.AdLoader
import app.ads.AdPositionListener
import app.cluster.AppContextHolder
import app.ad.track.Strings as StringCipher
import app.logger.Logger
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.qq.e.ads.cfg.DownAPPConfirmPolicy
import com.qq.e.ads.cfg.VideoOption

class FeedAdLoader(
    private val positions: List<Int>,
    val renderCallback: AdPositionListener,
    private val eventListener: AdEventListener
): AdLoader, TTAdNative.FeedAdListener {
    private val codeId: String = ""

    /**
     * Every ad delivered through onFeedAdLoad is added here so destroy can release it; nothing
     * removes entries, so the list grows across loads.
     */
    private val ads: MutableList<TTFeedAd> by lazy { mutableListOf() }

    /**
     * Created on first use from whatever activity the provider returns at that moment, and reused
     * for every later load.
     */
    private val adNative: TTAdNative by lazy {
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.config.activityProvider?.currentActivity)
    }

    override fun destroy() {
        ads.forEach {
            it.destroy()
        }
    }

    override fun loadAd() {
        // Takes the screen width less a 28 dp margin; the margin is converted to px for the
        // subtraction, and the result is converted back for the slot.
        val width = AppContextHolder.pxToDp(AppContextHolder.screenWidth - AppContextHolder.dpToPx(28f)).toFloat()
        val expectedAdCount = 1
        val mediationAdSlot = MediationAdSlot.Builder()
            .setVolume(0.7f)
            .setBidNotify(true)
            .setExtraObject(StringCipher.decrypt("", ""),
                VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS).build()
            )
            .setExtraObject(StringCipher.decrypt("", ""),
                RequestParameters.Builder().downloadAppConfirmPolicy(2).build()
            )
            .setExtraObject(StringCipher.decrypt("", ""), true)
            .setExtraObject(StringCipher.decrypt("", ""), 1000)
            .setExtraObject(StringCipher.decrypt("", ""), 2000)
            .setExtraObject(StringCipher.decrypt("", ""), DownAPPConfirmPolicy.NOConfirm)
            .build()

        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setExpressViewAcceptedSize(width, 0f)
            .setAdCount(expectedAdCount)
            .setMediationAdSlot(mediationAdSlot)
            .build()
        // The outcome arrives on this object through either onError or onFeedAdLoad.
        adNative.loadFeedAd(adSlot, this)
    }

    override fun onError(code: Int, message: String) {
        Logger.log(StringCipher.decrypt("", "") + "$code")
    }

    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        Logger.log(StringCipher.decrypt("", "") + "$ads")
        // A null list skips both the storing step and the rendering step.
        ads?.let {
            this.ads.addAll(it)
        }
        // The index restarts at 0 for each delivered list, so every load maps its ads onto the
        // first entries of positions; a list longer than positions makes positions[index] throw.
        ads?.forEachIndexed { index, it ->
            it.setExpressRenderListener(FeedRenderListener(positions[index], it))
            // The listener is set first so the render callbacks for this ad reach it.
            it.render()
        }
    }

    /**
     * Inner so it can reach the loader's eventListener and renderCallback; one instance exists per
     * ad, tagged with its feed position.
     */
    inner class FeedRenderListener(
        private val feedPosition: Int,
        private val feedAd: TTFeedAd
    ): MediationExpressRenderListener {
        /**
         * Built once per listener, so every callback for this ad hands out the same FeedNativeAd
         * instance.
         */
        private val feedNativeAd: FeedNativeAd = FeedNativeAd(feedAd)

        override fun onAdClick() {
            Logger.log(StringCipher.decrypt("", "") + "$feedPosition")
            eventListener.onAdClick(feedNativeAd)
        }

        override fun onAdShow() {
            Logger.log(StringCipher.decrypt("", "") + "$feedPosition")
            Logger.log(StringCipher.decrypt("", "") + "${feedAd.mediationManager.showEcpm.ecpm}")
            eventListener.onAdShow(feedNativeAd)
        }

        /**
         * A render failure is only logged; renderCallback is not told.
         */
        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            Logger.log(StringCipher.decrypt("", "") + "$feedPosition")
        }

        override fun onRenderSuccess(view: View, width: Float, height: Float, isExpress: Boolean) {
            Logger.log(StringCipher.decrypt("", "") + "$feedPosition")
            renderCallback.onRenderSuccess(feedPosition, feedNativeAd)
        }
    }
}
