/*
 * Handles ad callbacks for the coin widget: a click preloads another ad slot, a report logs the
 * event, reports the task reward and requests a follow-up ad, and an error records a reward
 * failure and shows a toast.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ad.track.Strings.StringHelper
import app.ads3.AdSlotManager
import app.api.ApiError
import app.dialog.AdRequestHelper
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import com.app.mobile.ui.core.R
import app.cluster.AppContextHolder
import app.permission.ToastUtil

class CoinWidgetRewardAdListener(
    private val coinActivity: CoinWidgetActivity,
    private val screenActivity: CoinWidgetActivity,
) : AdEventListener {

    override fun onAdClicked() {
        AdSlotManager.getInstance().loadSlot(
            1040, // 广告位 ID
            AppContextHolder.getScreenWidth(),
            coinActivity.resources.getDimension(R.dimen.DDv2vvv349v).toInt(),
        )
    }

    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String,
    ) {
        // Only uuid, adId and requestId are passed for validation, and the other arguments are
        // empty.
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        coinActivity.logAdReport(StringHelper.decode("", ""))
        // The task report carries the slot, platform, price and activity time that arrive in this
        // callback.
        TaskRewardManager.reportTask(
            StringHelper.decode("", ""),
            ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime),
        )
        val placeholder = WalletPlaceholder()
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        // The placeholder's class name is used for both name arguments of the request below.
        val name = WalletPlaceholder::class.java.name
        AdRequestHelper.requestAd("", "", name, eventBus, name, placeholder, 0L)
    }

    override fun onAdError(adError: ApiError) {
        coinActivity.reportRewardFailure()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onAdShown() = Unit
}
