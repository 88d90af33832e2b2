/*
 * Shows an ad from slot 1020 once the page has gone untouched for FLAG_DELAY_MS, keeping the
 * screen on while it waits. Touches, page changes, reloads and ad closes each drop the pending
 * timer message and call updateScreenFlag to re-arm it. When the timer fires, the handler shows an
 * ad loaded earlier or loads a new one. A count and last-show time in AppSettings cap shows per
 * calendar day.
 */
package app.animation2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy as AdPolicies
import app.ads4.AppPolicy as AdSwitch
import app.api.ApiError
import app.config.RemoteConfig
import app.events.EventNames.eventName as pageEventName
import app.logger.Logger.AdLogger
import app.permission.startOfDay
import app.settings.AppSettings
import EllaVio.EventReporter as AppLogger

/**
 * The context must be an Activity, because the handler and updateScreenFlag cast it without a
 * check.
 */
class HomeStayAdView : FrameLayout, AdEventListener {

    companion object{
        @JvmField
        val SHOW_COUNT_KEY = Strings.decode("", "")
        @JvmField
        val LAST_SHOW_TIME_KEY = Strings.decode("", "")
        //无操作超过该时长后触发广告
        @JvmField
        val FLAG_DELAY_MS = RemoteConfig.current()?.flagDelayMs ?: 20 * 1000L

        const val MSG_CLEAR_FLAG = 10102

        const val MAX_SHOW_COUNT = 10
    }

    private var ad: AdFlyweight? = null
    var pageName: String = ""
    /**
     * Handler(Callback) binds to the looper of the thread that creates the view, so timer messages
     * run on that thread.
     */
    private val handler = Handler(HandlerCallback())
    /**
     * Set by changePage and cleared by onPause; a load that finishes while this is false keeps the
     * ad but does not show it.
     */
    private var isResumed = true

    inner class HandlerCallback : Handler.Callback{
        override fun handleMessage(msg: Message): Boolean {
            if(msg.what == MSG_CLEAR_FLAG){
                // An ad that was kept but not shown is shown here directly when its status() is 2,
                // with no new load.
                if(ad != null && ad?.status() == 2){
                    AdLogger.log(StringHelper.decode("",""))
                    ad?.show(context as Activity,this@HomeStayAdView,this@HomeStayAdView)
                    return false
                }
                AdLogger.log(StringHelper.decode("",""))
                AppLogger.recordEvent(pageEventName(pageName, "home_stay_ad_trigger"))
                AdSlotManager.instance().loadAdSlot(1020, callback = object : AdLoadCallback {
                    override fun onAdLoaded(ad: AdFlyweight) {
                        AppLogger.recordEvent(pageEventName(pageName, "home_stay_ad_load_success"))
                        this@HomeStayAdView.ad = ad
                        AdLogger.log("handleMessage loaded,isResumed:$isResumed")
                        // A pending message means the countdown restarted during the load, so the
                        // ad is kept for the next firing instead of being shown now.
                        if(!handler.hasMessages(MSG_CLEAR_FLAG) && isResumed){
                            AdLogger.log(StringHelper.decode("",""))
                            AppLogger.recordEvent(pageEventName(pageName, "home_stay_ad_show_start"))
                            ad.show(context as Activity, this@HomeStayAdView, this@HomeStayAdView)
                        }
                    }

                    // A failed load queues nothing; the countdown restarts only on the next touch,
                    // page change, reload or close.
                    override fun onAdFailed() {}
                })
            }
            return false
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun changePage(pageName: String = "") {
        AdLogger.log(StringHelper.decode("",""))
        this@HomeStayAdView.pageName = pageName
        isResumed = true
        // Removing the old message first keeps the old countdown from running alongside the new
        // one.
        handler.removeMessages(MSG_CLEAR_FLAG)
        updateScreenFlag()
    }

    // 回到页面：按当前页面重新开始计时
    fun reload() = changePage(pageName)

    fun onPause() {
        AdLogger.log(StringHelper.decode("",""))
        // Stops the countdown without re-arming it and leaves the keep-screen-on flag as it is.
        handler.removeMessages(MSG_CLEAR_FLAG)
        isResumed = false
    }

    override fun onAdClicked() {
        AppLogger.recordEvent(pageEventName(pageName, "home_stay_ad_click"))
    }

    override fun onAdShown() {
        AppLogger.recordEvent(pageEventName(pageName, "home_stay_ad_show"))
        val showCount = AppSettings.instance().getInt(SHOW_COUNT_KEY,0)
        val lastShowTime = AppSettings.instance().getLong(LAST_SHOW_TIME_KEY,0)
        val curTime = System.currentTimeMillis()
        // If the last show was at 23:00 yesterday and now is 09:00, the earlier start of day
        // restarts the count at 1, and a second show today stores 2.
        AppSettings.instance().putInt(SHOW_COUNT_KEY,if(startOfDay(lastShowTime) >= startOfDay(curTime)) showCount+1 else 1)
        AppSettings.instance().putLong(LAST_SHOW_TIME_KEY,curTime)
    }

    override fun onAdError(adError: ApiError) {
        AppLogger.recordEvent(pageEventName(pageName, "home_stay_ad_show_failure"))
    }

    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        AdValidator.validate("", "", uuid, "", "", adId, "", "", requestId)
        AppLogger.recordEvent(pageEventName(pageName, "home_stay_ad_close"))
        // The ad is dropped so that the next firing loads a fresh one.
        ad?.destroy()
        ad = null
        AdLogger.log(StringHelper.decode("",""))
        handler.removeMessages(MSG_CLEAR_FLAG)
        updateScreenFlag()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch inside this layout restarts the idle countdown before normal dispatch.
        handler.removeMessages(MSG_CLEAR_FLAG)
        updateScreenFlag()
        AdLogger.log(StringHelper.decode("",""))
        return super.dispatchTouchEvent(ev)
    }

    fun updateScreenFlag(){
        // When the switch is off or the policy blocks ads, neither the flag nor the timer changes.
        if(AdSwitch.isEnabled() && AdPolicies.isBlocked().not()){
            val showCount = AppSettings.instance().getInt(SHOW_COUNT_KEY,0)
            val lastShowTime = AppSettings.instance().getLong(LAST_SHOW_TIME_KEY,0)
            // A count of 10 with the last show yesterday fails the date test, so the timer is
            // re-armed even though the stored count stays 10 until the next show.
            if(showCount >= MAX_SHOW_COUNT && startOfDay(lastShowTime) >= startOfDay(System.currentTimeMillis())){
                (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }else{
                (context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                handler.sendEmptyMessageDelayed(MSG_CLEAR_FLAG,FLAG_DELAY_MS)
            }
        }
    }
}
