/*
 * Handles ad events on the withdraw screen. Shows and clicks are tracked only while the activity's
 * guide is showing. A report is tracked and passed to TaskReporter with a RewardCallback bound to
 * the same activity, so the reward result flows back into that activity.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import EllaVio.EventReporter as EventTracker
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads3.AdSlotManager as AdLoader
import app.api.ApiError
import app.task.TaskReporter
import com.app.mobile.ui.core.R
import app.permission.ToastUtil

class WithdrawPageAdListener(private val withdrawActivity: WithdrawActivity2) : AdEventListener {
    override fun onAdShown() {
        if (withdrawActivity.isGuideShown()) {
            EventTracker.recordEvent(StringHelper.decode("", ""))
        }
    }

    override fun onAdClicked() {
        if (withdrawActivity.isGuideShown()) {
            EventTracker.trackEvent(StringHelper.decode("", ""))
        }
        // This runs on every click, whatever the guide state. The width comes from the ad_width
        // dimension as a float pixel value and is cut to an Int by toInt.
        AdLoader.instance.loadAdInList(1040, withdrawActivity.resources.getDimension(R.dimen.ad_width).toInt(), 0)
    }

    override fun onAdError(error: ApiError) {
        // The showing flag is cleared and loading is hidden before the toast, so a failed ad
        // leaves the screen usable.
        withdrawActivity.setAdShowing(false)
        withdrawActivity.hideLoading()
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
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventTracker.logEvent(StringHelper.decode("", ""))
        // The activity's lifecycleScope is handed over with the report; androidx cancels that
        // scope when the activity is destroyed.
        TaskReporter.instance.reportTask(
            uuid,
            Strings.decode("", ""),
            slotId,
            platformId,
            adId,
            price,
            adActivityTime,
            RewardCallback(withdrawActivity),
            withdrawActivity.lifecycleScope
        )
    }
}
