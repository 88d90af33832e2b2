package app.dialog2

import ad.cache.AdCallbacks.AdEventListener
import ad.cache.AdCallbacks.AdValidator
import app.ad.track.Strings.StringHelper
import app.api.AdErrors.ApiError
import app.task.LoginState.TaskRewardManager
import app.task.reward.AdEventData
import app.permission.ToastUtil

class AdCallbackAdapter(private val rewardActivity: RewardActivity) : AdEventListener {

    override fun onAdShown() {
    }

    override fun onAdClicked() {
    }

    override fun onAdError(adError: ApiError) {
        ToastUtil.showText(StringHelper.decode("", ""))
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
        AdValidator.validateParams(
            "", "", uuid, "", "", adId, "", "", requestId
        )
        rewardActivity.disableReward()
        rewardActivity.showMessage(
            StringHelper.decode(
                "", ""
            )
        )
        TaskRewardManager.reportTask(
            StringHelper.decode(
                "", ""
            ), AdEventData(
                uuid,
                slotId,
                platformId,
                adId,
                price,
                adActivityTime
            )
        )
    }
}
