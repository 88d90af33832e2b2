/*
 * Receives ad lifecycle callbacks and forwards each one to AppStatsReporter under a fixed action:
 * bidding becomes LOAD, close becomes SHOW, load result becomes LOADED, video played becomes CLOSE
 * and play time becomes CLICK. For models 300 and 400, and for model 400 alone on load results,
 * reportNativeAction also posts a protobuf report to a server endpoint. That work runs on the
 * process lifecycle scope, so callbacks return without waiting for the network. Close and result
 * callbacks also feed UserManager, TaskRewardManager-gated preloading and FirstTaskManager. The
 * loadReported flag is the only state shared across calls.
 */
package app.ad.track

import text.TextConcat.concat as str
import app.ad.track.Strings as StringCipher
import ad.interstitial.FirstTaskManager
import app.account.UserManager
import app.ads3.AdSlotManager
import app.cluster.AdTrackListener
import app.event.ClickAdEvent
import app.logger.Logger.AdLogger as Logger
import app.net.ApiClient
import app.net.CommonParams
import app.net.toFlow
import app.report.AdErrorContext
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.stats.AppStatsReporter
import app.stats.action.AdAction
import app.task.TaskRewardManager
import app.time.ServerTimeManager
import com.app.mobile.ui.core.getRegionType

import android.app.Activity

import androidx.core.app.proto.Response
import androidx.core.app.proto.RewardAdReportDot
import androidx.lifecycle.ApplicationLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

import org.json.JSONObject

class AdEventReporter : AdTrackListener {

    // The first loaded ad is reported only once per reporter
    @JvmField
    var loadReported = false

    /**
     * Bidding is sent with result fixed at 1, zero duration and an empty request id; the native
     * report gets the price widened to Long.
     */
    override fun onAdBidding(uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String, waterfallPlatformId: Int, waterfallId: String, price: Int) {
        AppStatsReporter.dispatch(AdAction.LOAD, uuid, slotId, modelId, platformId, adId, waterfallPlatformId, waterfallId, price, 1, 0L, "")
        if (modelId == 300 || modelId == 400) {
            reportNativeAction(AdAction.LOAD, uuid, slotId, platformId, adId, waterfallPlatformId, waterfallId, price.toLong(), 1, 0L)
        }
    }

    override fun onAdShow(slotId: Int, modelId: Int, showActivity: Activity?) {}

    /**
     * The requestId is passed to the stats dispatch only; the native report has no field for it.
     */
    override fun onAdClosed(uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String, waterfallPlatformId: Int, waterfallId: String, price: Int, result: Int, timeLength: Long, activityTime: Long, showActivity: Activity?, requestId: String) {
        AppStatsReporter.dispatch(AdAction.SHOW, uuid, slotId, modelId, platformId, adId, waterfallPlatformId, waterfallId, price, result, timeLength, requestId)
        if (modelId == 300 || modelId == 400) {
            UserManager.incrementShowCount()
            reportNativeAction(AdAction.SHOW, uuid, slotId, platformId, adId, waterfallPlatformId, waterfallId, price.toLong(), result, timeLength)
            // While TaskRewardManager does not report completion, another load is requested:
            // loadAdSimple gets 2000 for model 400 and 1030 for model 300.
            if (!TaskRewardManager.instance.isCompleted()) {
                if (modelId == 400) {
                    AdSlotManager.getLazyInstance().loadAdSimple(2000)
                } else {
                    AdSlotManager.getLazyInstance().loadAdSimple(1030)
                }
            }
        }
        // Models 100 and 400 report eCPM here as well as in onAdResult, so they report it on both
        // the result and the close callback.
        if (modelId == 100 || modelId == 400) {
            UserManager.reportEcpm(price)
        }
        if (slotId == 1022 && getRegionType() != StringCipher.decode("", "")) {
            getRegionType() == StringCipher.decode("", "")
        }
    }

    override fun onAdResult(uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String, waterfallPlatformId: Int, waterfallId: String, price: Int, result: Int, timeLength: Long, contentMap: Map<*, *>?, requestId: String) {
        // Every load result is dispatched as LOADED first, then again either with an extras JSON
        // string or as a plain loaded event, depending on whether contentMap has entries.
        AppStatsReporter.dispatch(AdAction.LOADED, uuid, slotId, modelId, platformId, adId, waterfallPlatformId, waterfallId, price, result, timeLength, requestId)
        if (contentMap != null && contentMap.isNotEmpty()) {
            val extrasJson = JSONObject()
            // Keys are turned into strings with toString, so two keys with the same string form
            // leave only the later value; JSONObject.put throws JSONException for a NaN or
            // infinite Double value.
            contentMap.entries.forEach { (key, value) -> extrasJson.put(key.toString(), value) }
            val extrasJsonString = extrasJson.toString()
            AppStatsReporter.dispatchLoadedWithExtras(uuid, slotId, modelId, platformId, adId, waterfallPlatformId, waterfallId, price, modelId, extrasJsonString)
        } else {
            AppStatsReporter.dispatchLoaded(uuid, slotId, modelId, platformId, adId)
        }
        if (modelId == 400) {
            reportNativeAction(AdAction.LOADED, uuid, slotId, platformId, adId, waterfallPlatformId, waterfallId, price.toLong(), result, timeLength)
        }
        // All four models report eCPM, but only the first qualifying result seen by this instance
        // triggers dispatchFirstLoaded.
        if (modelId == 100 || modelId == 200 || modelId == 300 || modelId == 400) {
            UserManager.reportEcpm(price)
            if (!loadReported) {
                // The flag is set before dispatching, so any later result from any slot skips the
                // first-loaded report.
                loadReported = true
                AppStatsReporter.dispatchFirstLoaded(slotId, platformId, adId, price)
            }
        }

        // Slots 1010, 1012 and 1014 record an impression, but only 1010 and 1014 go on to log and
        // record the price, so slot 1012 never reaches recordPrice.
        if (slotId == 1010 || slotId == 1012 || slotId == 1014) {
            FirstTaskManager.instance.recordAdImpression(uuid, slotId, platformId, adId, price)
        }

        if (slotId == 1010 || slotId == 1014) {
            Logger.getWriter(StringCipher.decode("", "")).write(str("", price))

            FirstTaskManager.instance.recordPrice(price)
        }
    }

    override fun onAdVideoPlayed(uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String, waterfallPlatformId: Int, waterfallId: String, price: Int, timeLength: Long, requestId: String) {
        // This callback sends no native report, only a stats CLOSE with result 1.
        Logger.log("onSlotClose:slot:$slotId, requestId:$requestId")
        AppStatsReporter.dispatch(AdAction.CLOSE, uuid, slotId, modelId, platformId, adId, waterfallPlatformId, waterfallId, price, 1, timeLength, requestId)
    }

    override fun onAdPlayTime(uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String, waterfallPlatformId: Int, waterfallId: String, price: Int, timeLength: Long, requestId: String) {
        // The icon-change flag is cleared before anything else, even for models that send no
        // native report.
        ApplicationLifecycleObserver.SINGLETON.setCanChangeIcon(false)
        AppStatsReporter.dispatch(AdAction.CLICK, uuid, slotId, modelId, platformId, adId, waterfallPlatformId, waterfallId, price, 1, timeLength, requestId)
        if (modelId == 300 || modelId == 400) {
            reportNativeAction(AdAction.CLICK, uuid, slotId, platformId, adId, waterfallPlatformId, waterfallId, price.toLong(), 1, timeLength)
        }

        // The background check waits 500 ms, which gives a click that leaves the app time to send
        // it to the background. ClickAdEvent is posted with zero delay only if the check then
        // finds the app in the background.
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycleScope.launch {
            delay(500)
            Logger.getWriter(StringCipher.decode("", "")).write("onSlotClick:slot:$slotId, isInBackground:${ApplicationLifecycleObserver.isInBackground()}")
            if (ApplicationLifecycleObserver.isInBackground()) {
                val clickEvent = ClickAdEvent()
                ScopedViewModels.getViewModel(EventHub::class.java).post(ClickAdEvent::class.java.name, clickEvent, 0L)
            }
        }
    }

    override fun onAdFinish(uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String, waterfallPlatformId: Int, waterfallId: String, price: Int, result: Int, timeLength: Long) {
    }

    override fun onAdError(uuid: String, slotId: Int, modelId: Int, platformId: Int, platformAdId: String, price: Int, code0: Int, code1: Int, fullMessage: String) {
        // Only errors carrying -8 in either code are written to the log, while every error goes to
        // dispatchError together with the current AdErrorContext.
        if (code0 == -8 || code1 == -8) {
            Logger.getWriter(StringCipher.decode("", "")).write("$slotId,modelId$modelId,platformId:$platformId,platformAdId:$platformAdId,code0:$code0,code1:$code1,fullMessage:$fullMessage")
        }

        AppStatsReporter.dispatchError(uuid, slotId, modelId, platformId, platformAdId, price, code0, code1, fullMessage, AdErrorContext.current)
    }

    /**
     * The request is built and posted inside a coroutine on the process lifecycle scope, so the
     * caller returns at once. ts is ServerTimeManager's elapsed milliseconds divided by 1000 in
     * whole seconds: for example, 12,345,678 ms becomes 12345. The Int waterfallId fills wfid and
     * the String wfId fills wfadid.
     */
    fun reportNativeAction(actionType: AdAction, uuid: String, slotId: Int, platformId: Int, adId: String, waterfallId: Int, wfId: String, price: Long, result: Int, timeLength: Long) {
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycleScope.launch {
            val reqBody = RewardAdReportDot.TaskReportDotRequest.newBuilder().setCommon(CommonParams.instance.create())
                .setTs(ServerTimeManager.instance.getElapsedMillis() / 1000)
                .setUuid(uuid)
                .setActtype(actionType.typeCode)
                .setSlotid(slotId)
                .setPfid(platformId)
                .setPfadid(adId)
                .setWfid(waterfallId)
                .setWfadid(wfId)
                .setPr(price)
                .setResult(result)
                .setTl(timeLength)
                .build()
            val call = ApiClient.instance.post(StringCipher.decode("", ""), reqBody)
            // catch swallows any failure and collect discards the response; collecting only serves
            // to run the request.
            call.toFlow<Response.CommonResponse>()
                .catch { }
                .collect { }
        }
    }
}
