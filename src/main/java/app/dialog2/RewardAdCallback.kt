/*
 * Listens to the ad shown by AdSlotCallback. An ad error only shows a toast. When the ad is
 * reported, the parameters are validated and the reward is disabled. TaskRewardManager then gets
 * the next day's start, the button shows as claimed and its bounce stops, and
 * AnimatedDialogFragment opens.
 */
package app.dialog2

import app.permission.MILLIS_PER_DAY
import app.api.ApiError
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.time.ServerTimeSync as ServerTime
import com.app.mobile.ui.core.R
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.permission.ToastUtil
import app.permission.TimeUtils

class RewardAdCallback(private val activity: RewardActivity) : AdEventListener {
    override fun onAdShown() {}

    override fun onAdClicked() {}

    override fun onAdError(adError: ApiError) {
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onAdReported(
        uuid: String, slotId: Int, platformId: Int, adId: String,
        price: Long, adActivityTime: Long, requestId: String
    ) {
        AdValidator.validateParams(
            "",
            "",
            uuid,
            "",
            "",
            adId,
            "",
            "",
            requestId
        )
        activity.disableReward()
        // The current day's start by server time plus one day gives the following day's start; a
        // report at any hour of a day yields that same value.
        TaskRewardManager.setZeroTime(TimeUtils.startOfDay(ServerTime.currentTimeMillis()) + MILLIS_PER_DAY)
        activity.binding.rewardButton.setImageResource(R.drawable.ic_reward_claimed)
        activity.binding.rewardButton.setEnabled(false)
        // Ending the bounce matches the now disabled, claimed button.
        activity.bounceAnimator.end()
        val animatedDialogFragment = AnimatedDialogFragment()
        // ActivityAdLauncher gets both the dialog and the activity, so dismissing the dialog leads
        // into it.
        animatedDialogFragment.dismissListener = ActivityAdLauncher(animatedDialogFragment, activity)
        animatedDialogFragment.show(activity.supportFragmentManager, Strings.getObfuscatedString("", ""))
    }
}
