/*
 * Drives one ad through load, show, exposure and close, keeping its state code and timestamps and
 * passing each step to listeners and to the configured track listener. startLoad marks LOADING and
 * starts the clock. Subclasses then report back through onLoaded, onBidLoaded or onLoadFailed, and
 * showIn checks the activity before calling the subclass's showInternal. onFilled records exposure
 * and stores the price, ids and requestId that reportClosed later sends. Every tracking call picks
 * its argument layout from isBidding. For model ids 200, 300 and 400, an ActivityTracker
 * registered on the Application supplies foreground time.
 */
package ad.cache

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.platform.PlatformCodes as BidPlatforms
import app.platform.ErrorCode
import app.cluster.AppContextHolder
import app.api.ApiError
import app.api.ApiError7006
import app.logger.Logger.AdLogger as AppLog
import app.ad.track.Strings as StringDecoder
import java.lang.reflect.Field
import java.util.UUID
import kotlin.math.abs

/**
 * Construction reads adInfo.platformInfo with !!, so a request without platform info throws here;
 * platformId and platformAdId start from the request but onFilled may overwrite them.
 */
abstract class FlyweightAd(val adInfo: AdRequestParams):AdFlyweight{

    companion object {
        /**
         * State codes are LOADING 1, PRELOADED 2, SHOW 3, SHOWN 4, FAILED 5 and DESTROY 6; a new
         * ad holds 0 until startLoad runs.
         */
        const val PRELOADED:Int = 2
        const val LOADING:Int =1
        const val SHOW:Int = 3
        const val SHOWN:Int = 4
        const val FAILED:Int = 5
        const val DESTROY:Int = 6

        @JvmStatic
        fun noop() {
        }

        // 平台回调的静态入口(未给出价时按已加载的出价上报)
        @JvmStatic
        fun notifyLoaded(ad: FlyweightAd, price: String, contentMap: Map<*, *>? = null, requestId: String? = null) =
            ad.onBidLoaded(price.ifEmpty { "0" }, contentMap, requestId)

        /**
         * Routes to onFilledWithPrice with the current integer price, so exposure is recorded at
         * whatever price onLoaded stored.
         */
        @JvmStatic
        fun notifyExposed(ad: FlyweightAd, requestId: String? = null) = ad.onFilledWithPrice(ad.price.toString(), requestId)

        /**
         * Routes to reportLossWithPrice, which fires onAdShown on every show listener and sends
         * the play-time report at the stored price.
         */
        @JvmStatic
        fun notifyClicked(ad: FlyweightAd, requestId: String? = null) = ad.reportLossWithPrice(ad.price.toString(), requestId)

        /**
         * Passes the caller's ids and price string straight to onFilled, where null or empty ids
         * leave the stored ones in place.
         */
        @JvmStatic
        fun reportShow(ad: FlyweightAd, platformId: Int?, platformAdId: String?, price: String?, requestId: String? = null) =
            ad.onFilled(platformId, platformAdId, price, requestId)

        /**
         * Passes the caller's ids and price string straight to reportLoss.
         */
        @JvmStatic
        fun reportClick(ad: FlyweightAd, platformId: Int?, platformAdId: String?, price: String?, requestId: String? = null) =
            ad.reportLoss(platformId, platformAdId, price, requestId)
    }


    /**
     * These are elapsedRealtime stamps: showStartTime is set by startLoad, requestTime by onLoaded
     * and fillTime by onFilled. Reported durations are their differences, e.g. a start at 1000 and
     * a load at 1450 report 450 ms.
     */
    var showStartTime:Long = 0L
    var requestTime:Long = 0L
    var fillTime:Long = 0L
    override var state:Int = 0
    override var price = 0
    /**
     * Set only by onFilled and read by reportClosed, so the close report carries the exposure's
     * request id.
     */
    var requestId: String? = null
    override val createTime= SystemClock.elapsedRealtime()
    /**
     * Sets keep one copy of a listener added twice; load listeners are cleared after each load
     * result, while show listeners stay.
     */
    val loadCallbacks = mutableSetOf<AdErrorListener>()
    val showCallbacks = mutableSetOf<AdEventListener>()
    val uuid = UUID.randomUUID().toString()
    /**
     * The tracker is built with callback, so the first access to timing creates both; onFilled,
     * reportClosed and destroy touch timing and create it even when showIn never registered it.
     */
    private val timingLazy:Lazy<ActivityTracker> = lazy { ActivityTracker(callback) }
    private val callbackLazy:Lazy<ActivityShowListener> = lazy{ActivityShowListener() }
    val timing:ActivityTracker
        get()=timingLazy.value
    val callback:ActivityShowListener
        get()=callbackLazy.value
    var platformId = adInfo.platformInfo!!.platformId
    val adInfoRef:AdRequestParams
        get() = adInfo
    var platformAdId = adInfo.platformAdId?:""


    /**
     * Overrides must call this before requesting. With isBidding, the request's platform id and ad
     * id go in the later argument slots with zeros before them; otherwise they fill the earlier
     * slots.
     */
    @CallSuper
    override fun startLoad(){
        state = LOADING
        AppLog.tag(StringDecoder.decode("", "")).log(
            StringDecoder.decode("", "") + this + StringDecoder.decode("", "") + uuid
        )

        showStartTime = SystemClock.elapsedRealtime()

        if (isBidding()){
            AppContextHolder.getConfig().adTrackListener?.onAdBidding(uuid,adInfo.slotId,adInfo.modelId ?: 0,0,"", adInfo.platformInfo!!.platformId,adInfo.platformAdId ?: "",0)
        }else{
            AppContextHolder.getConfig().adTrackListener?.onAdBidding(uuid,adInfo.slotId,adInfo.modelId?:0,adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",0,"",0)
        }
    }

   @CallSuper
   override fun showIn(
        activity: Activity,
        parentView: ViewGroup,
        flyweightShowCallback: AdEventListener?
    ) {
        // The listener is added before the activity check so that a finishing or destroyed
        // activity still reaches it through onShowFailed with ApiError7006.
        flyweightShowCallback?.also{
            showCallbacks.add(it)
        }

        //检测当前Activity是否存在
        if (activity.isFinishing||activity.isDestroyed){
            AppLog.tag(StringDecoder.decode("", "")).log(
                StringDecoder.decode("", "") + hashCode()
            )
            onShowFailed(ApiError7006())
        }else{
            state = SHOW
            AppLog.tag(StringDecoder.decode("", "")).log(
                StringDecoder.decode("", "") + this + StringDecoder.decode("", "") + uuid
            )
            showInternal(activity, parentView, flyweightShowCallback)
        }
        // This runs whether or not the show branch did, so the tracker is registered even after a
        // failed show; reportClosed and destroy unregister it.
        if((adInfo.modelId == 200 || adInfo.modelId == 300|| adInfo.modelId == 400)&& AppContextHolder.context is Application){
            (AppContextHolder.context as Application).registerActivityLifecycleCallbacks(timing)
        }
    }

    /**
     * Called only for a live activity, after state is already SHOW.
     */
    abstract fun showInternal(activity:Activity,parentView:ViewGroup,flyweightShowCallback:AdEventListener?)

    override fun getAdState(): Int {
     return state
    }

    /*
     * 为广告添加加载回调
     */
    fun addLoadCallback(flyweightLoadCallback: AdErrorListener) {
        loadCallbacks.add(flyweightLoadCallback)
    }

    /**
     * 为广告添加展示回调
     */
    fun addShowCallback(flyweightShowCallback: AdEventListener) {
        showCallbacks.add(flyweightShowCallback)
    }



    // Returns the first field value of type T found on the object or its superclasses.
    inline fun <reified T> getFirstFieldValue(from: Any): T? {
        // Fields are visited in the object's own class first, then each superclass. A read that
        // throws is printed and skipped, and a null value never matches a non-null T.
        getAllFields(from).forEach { field ->
            field.isAccessible = true
            try {
                val value = field.get(from)
                if (value is T) return value
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    // Collects the declared fields of the object's class and all its superclasses.
    fun getAllFields(from: Any): List<Field> {
        // The loop ends after Object, whose superclass is null; same-named fields in a subclass
        // and its superclass are both kept.
        var cls: Class<*>? = from.javaClass
        val fields = mutableListOf<Field>()

        while (cls != null) {
            for (f in cls.declaredFields) {
                fields.add(f)
            }
            cls = cls.superclass
        }
        return fields
    }


    fun isBidding(): Boolean {
        // Delegates to BidPlatforms.isPlatformError with the request's platform id; every tracking
        // call branches on this result.
        return BidPlatforms.isPlatformError(adInfo.platformInfo!!.platformId)
    }

    /**
     * Overrides must call this. It marks FAILED, tells each load listener once, clears them, then
     * reports the failure with the time since startLoad.
     */
    @CallSuper
    open fun onLoadFailed(adError: ApiError) {
        AppLog.tag(StringDecoder.decode("", "")).w(
            StringDecoder.decode("", "") + this + "" + adError + StringDecoder.decode("", "") +
                    uuid
        )
        state = FAILED

        loadCallbacks.forEach {
            it.onAdFailed(adError)
        }
        loadCallbacks.clear()
        // The code is built by joining digits, not by adding. With a status of 3 and an error code
        // of -102 the string is "3102", giving 3102. toInt throws NumberFormatException if the
        // joined digits exceed Int range.
        val errorCode = ErrorCode.AD_REQUEST_FAILURE.status.toString()+abs(adError.errorCode)
        if (isBidding()) {
            AppContextHolder.getConfig().adTrackListener?.onAdResult(uuid,adInfo.slotId,adInfo.modelId?:0,0,"", adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",0,errorCode.toInt(),SystemClock.elapsedRealtime() - showStartTime,null,"")
        }else{
            AppContextHolder.getConfig().adTrackListener?.onAdResult(uuid,adInfo.slotId,adInfo.modelId?:0, adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",0,"",0,errorCode.toInt(),SystemClock.elapsedRealtime() - showStartTime,null,"")
        }
    }

    /**
     * A null code becomes 0 before it reaches onLoadFailed.
     */
    fun onLoadErrorCode(errorCode: Int?, errorMessage: String?) {
        val adError = ApiError(errorCode?:0, errorMessage)
        onLoadFailed(adError)
    }

    /**
     * The price is parsed as a double and truncated, so "12.7" stores 12 and an unparsable string
     * stores 0. Result code 1 and the load time requestTime - showStartTime are reported before
     * the load listeners are notified and cleared.
     */
    open fun onLoaded(platformId:Int,adId:String,price:String, contentMap: Map<*, *>?=null, requestId:String?=null){
        this.price = (price.toDoubleOrNull() ?: 0.0).toInt()
        this.state = PRELOADED
        this.requestTime = SystemClock.elapsedRealtime()

        AppLog.tag(StringDecoder.decode("", ""))
            .log(StringDecoder.decode("", "") + adInfo.slotId + StringDecoder.decode("", "") + this.price + StringDecoder.decode("", "") + platformId + StringDecoder.decode("", "") + adId + StringDecoder.decode("", "") + (requestTime - showStartTime) + StringDecoder.decode("", "") + this + StringDecoder.decode("", "") + uuid)

        AppContextHolder.getConfig().adTrackListener?.onAdResult(uuid, adInfo.slotId,adInfo.modelId?:0,platformId,adId, adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",this.price,1,requestTime - showStartTime,contentMap, requestId?:"")

        loadCallbacks.forEach {
            it.onAdLoaded()
        }
        loadCallbacks.clear()
    }

    /**
     * When bidding, the winning platform slot gets 0 and ""; otherwise the request's own platform
     * id and ad id fill it.
     */
    open fun onBidLoaded(price: String, contentMap: Map<*, *>?=null, requestId: String?=null) {

        if (isBidding()) {
            onLoaded(0, "", price,contentMap,requestId)
        } else {
            onLoaded(adInfo.platformInfo!!.platformId, adInfo.platformAdId?:"", price,contentMap,requestId)
        }
    }

    // Forwards a media playback report to the track listener.
    fun onMediaError(
        platformId: Int,
        platformAdId: String,
        price: Int,
        code0: Int,
        code1: Int,
        fullMessage: String
    ) {
        // The codes and message pass through unchanged, and the ad's state is not touched.
        AppContextHolder.getConfig().adTrackListener?.onAdError(uuid,adInfo.slotId,adInfo.modelId?:0,platformId,platformAdId,price,code0,code1,fullMessage)
    }

    /**
     * Fires onAdShown on every show listener without clearing them, then sends onAdPlayTime with
     * the price truncated as in onLoaded and a zero duration. In the bidding branch platformId is
     * unwrapped with !!, so a null throws after the listeners have already run.
     */
    open fun reportLoss(platformId: Int?, platformAdId: String?, price: String?, requestId: String?=null) {
        AppLog.tag(StringDecoder.decode("", "")).log(
            StringDecoder.decode("", "") + this + StringDecoder.decode("", "") + state + StringDecoder.decode("", "") + uuid
        )

        showCallbacks.forEach {
            it.onAdShown()
        }

        if (isBidding()) {
            AppContextHolder.getConfig().adTrackListener?.onAdPlayTime(
                uuid,adInfo.slotId,adInfo.modelId?:0,platformId!!,
                platformAdId ?: "",adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",price?.toDoubleOrNull()?.toInt()?:0,0L,requestId?:"")
        }else{
            AppContextHolder.getConfig().adTrackListener?.onAdPlayTime(
                uuid,adInfo.slotId,adInfo.modelId?:0,adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",0,"",price?.toDoubleOrNull()?.toInt()?:0,0L,requestId?:"")
        }
    }

    /**
     * Uses a fixed decoded string as the price and leaves state unchanged.
     */
    fun reportLossDefault(requestId: String?=null){
        reportLoss(adInfo.platformInfo?.platformId, adInfo.platformAdId,StringDecoder.decode("", ""),requestId)
    }
    fun reportLossWithPrice(price: String,requestId: String? = null){
        reportLoss(adInfo.platformInfo?.platformId, adInfo.platformAdId, price,requestId)
    }


    // 广告关闭
    fun handleAdClosed() = reportClosed()

    fun reportClosed() {
        // Counts from fillTime, so if onFilled never ran, fillTime is 0 and this is the time since
        // boot.
        val showCost= SystemClock.elapsedRealtime() - fillTime

        if(AppContextHolder.context is Application){
            (AppContextHolder.context as Application).unregisterActivityLifecycleCallbacks(timing)
        }
        AppLog.tag(StringDecoder.decode("", "")).log(
            StringDecoder.decode("", "") + this + StringDecoder.decode("", "") + showCost +
                    StringDecoder.decode("", "") + state + StringDecoder.decode("", "") + uuid
        )

        // Listeners get the platformId, platformAdId, price and requestId that onFilled may have
        // replaced, plus the tracker's foreground time.
        showCallbacks.forEach {
            it.onAdReported(uuid, adInfo.slotId,platformId,platformAdId,price.toLong(),timing.foregroundTimeMs,requestId?:"")
        }


        if (isBidding()) {
            AppContextHolder.getConfig().adTrackListener?.onAdVideoPlayed(
                uuid, adInfo.slotId, adInfo.modelId?:0, 0,"", adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",0,0L,requestId?:"")
        }else{
            AppContextHolder.getConfig().adTrackListener?.onAdVideoPlayed(
                uuid, adInfo.slotId, adInfo.modelId?:0, adInfo.platformInfo!!.platformId, adInfo.platformAdId?:"",0,"",0,0L,requestId?:"")
        }
    }

    /**
     * Only a non-null platformId and a non-empty platformAdId overwrite the stored ones, so a
     * partial report keeps the request's values. State becomes SHOWN and fillTime is stamped
     * before onAdExposed fires.
     */
    fun onFilled(platformId:Int?, platformAdId:String?, price:String?, requestId: String? = null) {
        this.let {
            if (platformId != null) {
                it.platformId = platformId
            }
            if (platformAdId != null && platformAdId.isNotEmpty()) {
                it.platformAdId = platformAdId
            }
            state = SHOWN
            fillTime = SystemClock.elapsedRealtime()
            AppLog.tag(StringDecoder.decode("", "")).log(
                StringDecoder.decode("", "") + this + StringDecoder.decode("", "") + adInfo.slotId + StringDecoder.decode("", "") + (fillTime - requestTime) + StringDecoder.decode("", "") + platformId + StringDecoder.decode("", "") + platformAdId + StringDecoder.decode("", "") + price + StringDecoder.decode("", "") + uuid
            )
            showCallbacks.forEach {
                it.onAdExposed()
            }

            // Foreground time is read only for the model ids that showIn registers the tracker
            // for; other models send 0.
            val adForegroundTime=when(adInfo.modelId){
                200->{
                    timing.foregroundTimeMs
                }
                300->{
                    timing.foregroundTimeMs
                }
                400->{
                    timing.foregroundTimeMs
                }
                else->{
                    0L
                }
            }
            // The filled price replaces the load price after the exposure listeners have run;
            // reportClosed later reports this value.
            this.price = price?.toDoubleOrNull()?.toInt() ?:0
            this.requestId = requestId
            // The bidding branch unwraps the platformId argument with !!, so a null there throws
            // after state and listeners have already changed.
            if (isBidding()) {
                AppContextHolder.getConfig().adTrackListener?.onAdClosed(
                    uuid, adInfo.slotId, adInfo.modelId?:0,
                    platformId!!,platformAdId ?: "",
                    adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",
                    this.price,
                    1, fillTime - requestTime, adForegroundTime,timing.currentActivity,requestId?:"")
            } else {
                AppContextHolder.getConfig().adTrackListener?.onAdClosed(
                    uuid, adInfo.slotId, adInfo.modelId?:0,
                    adInfo.platformInfo?.platformId?:0,adInfo.platformAdId?:"",
                    0,"",
                    this.price,
                    1, fillTime - requestTime, adForegroundTime,timing.currentActivity,requestId?:"")
            }
        }
    }

    fun onFilledDefault(requestId: String? = null){
        onFilled(adInfo.platformInfo?.platformId, adInfo.platformAdId, StringDecoder.decode("", ""),requestId)
    }
    fun onFilledWithPrice(price: String,requestId: String? = null){
        onFilled(adInfo.platformInfo?.platformId, adInfo.platformAdId, price,requestId)
    }

    /**
     * Marks FAILED and notifies each show listener without clearing them. Both reports carry
     * AD_RENDER_FAILURE and price 0. fillTime - requestTime is whatever those stamps hold, which
     * is negative when the ad loaded but was never filled.
     */
    fun onShowFailed(adError: ApiError) {
        state = FAILED
        val showFailCost=SystemClock.elapsedRealtime() - requestTime
        AppLog.tag(StringDecoder.decode("", "")).log(
            StringDecoder.decode("", "") + hashCode() +
                    StringDecoder.decode("", "") + showFailCost + StringDecoder.decode("", "") + adError +
                    StringDecoder.decode("", "") + uuid
        )
        showCallbacks.forEach {
            it.onAdError(adError)
        }

        if (isBidding()) {
            AppContextHolder.getConfig().adTrackListener?.onAdClosed(uuid, adInfo.slotId, adInfo.modelId?:0,
                0,"",
                adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",
                0,
                ErrorCode.AD_RENDER_FAILURE.status, fillTime - requestTime,0L,null,"")
        }else {
            AppContextHolder.getConfig().adTrackListener?.onAdClosed(uuid, adInfo.slotId, adInfo.modelId?:0,
                adInfo.platformInfo!!.platformId,adInfo.platformAdId?:"",
                0,"",
                0,
                ErrorCode.AD_RENDER_FAILURE.status, fillTime - requestTime,0L,null,"")
        }
    }

    /**
     * A null code becomes 0 before it reaches onShowFailed.
     */
    fun onShowErrorCode(errorCode: Int?, errorMessage: String?) {
        onShowFailed(ApiError(errorCode ?: 0, errorMessage))
    }

    /**
     * Empty hooks for subclasses to override.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onActivityStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onActivityResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onActivityDestroy() {
        // An ad still in SHOW that is not a ClosableAd goes back to PRELOADED and keeps its
        // listeners; every other ad is destroyed.
        if (state == SHOW && this !is ClosableAd) {
            state = PRELOADED
        } else {
            destroy()
        }
    }

    /**
     * Overrides must call this. The listener sets are not cleared, and unregistering a tracker
     * that was never registered leaves the Application's list unchanged.
     */
    @CallSuper
    override fun destroy() {
        state = DESTROY
        AppLog.tag(StringDecoder.decode("", "")).log(
            StringDecoder.decode("", "") + this + StringDecoder.decode("", "") + uuid
        )
        if(AppContextHolder.context is Application){
            (AppContextHolder.context as Application).unregisterActivityLifecycleCallbacks(timing)
        }
    }

    /**
     * Sends onAdShow with each activity passed to onCreated, tagged with this ad's slot and model.
     */
    inner class ActivityShowListener: ActivityListener() {
        override fun onCreated(activity: Activity) {
            AppContextHolder.getConfig().adTrackListener?.onAdShow(adInfo.slotId,adInfo.modelId?:0, activity)
        }
    }

}
