package app.dialog2

import ad.cache.AdCallbacks.AdEventListener
import ad.cache.AdCallbacks.AdValidator
import app.ad.track.Strings.StringHelper
import app.ads3.AdLoader.AdSlotManager
import app.api.AdErrors.ApiError
import app.bus.EventDispatcher
import app.brivelin.ToastHelper.ErrorReporter
import app.permission.AppContext2
import app.service.EventBus
import app.service.ServiceLocator
import app.task.LoginState.TaskRewardManager
import app.task.reward.AdEventData.ServerTaskParams
import com.app.mobile.ui.core.R
import DisplayUtils.ScreenMetrics

class RewardAdListener(
    private val coinActivity: CoinWidgetActivity,
    private val screenActivity: CoinWidgetActivity,
) : AdEventListener {

    override fun onAdClicked() {
        AdSlotManager.getInstance().loadSlot(
            1040, // 广告位 ID
            ScreenMetrics.getScreenWidth(screenActivity),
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
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        coinActivity.logAdReport(StringHelper.decode("", ""))
        TaskRewardManager.reportTask(
            StringHelper.decode("", ""),
            ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime),
        )
        val placeholder = WalletPlaceholder()
        val eventBus = ServiceLocator.getService(EventBus::class.java)
        val name = WalletPlaceholder::class.java.name
        EventDispatcher.dispatch("", "", name, eventBus, name, placeholder, 0L)
    }

    override fun onAdError(adError: ApiError) {
        coinActivity.reportRewardFailure()
        ErrorReporter.report("", "", AppContext2)
    }

    override fun onAdShown() = Unit
}
