/*
 * Reacts to ad events for the reward activity. An error shows a toast. A reported ad has its
 * identifiers validated, turns off the activity's reward, shows a message and sends the event data
 * to TaskRewardManager as a task report. Shown and clicked events do nothing.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ad.track.Strings.StringHelper
import app.api.ApiError
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams as AdEventData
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
        // Of this event's values, only uuid, adId and requestId reach the validator; the other
        // positions get fixed arguments.
        AdValidator.validateParams(
            "", "", uuid, "", "", adId, "", "", requestId
        )
        // The reward is disabled before the task report is sent.
        rewardActivity.disableReward()
        rewardActivity.showMessage(
            StringHelper.decode(
                "", ""
            )
        )
        // slotId, platformId, price and adActivityTime go only into the report data, not the
        // validator.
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
