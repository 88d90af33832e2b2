package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import analytics.EventTracker
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ads3.AdLoader
import app.api.ApiError
import app.brivelin.ToastHelper
import app.permission.AppContext2
import app.task.TaskReporter
import com.app.mobile.ui.core.R

class AdListener(private val withdrawActivity: WithdrawActivity2) : AdEventListener {
    override fun onAdShown() {
        if (withdrawActivity.isGuideShown()) {
            EventTracker.instance.recordEvent(Strings.decode("", ""))
        }
    }

    override fun onAdClicked() {
        if (withdrawActivity.isGuideShown()) {
            EventTracker.instance.trackEvent(Strings.decode("", ""))
        }
        AdLoader.instance.loadAdInList(1040, withdrawActivity.resources.getDimension(R.dimen.ad_width).toInt(), 0)
    }

    override fun onAdError(error: ApiError) {
        withdrawActivity.setAdShowing(false)
        withdrawActivity.hideLoading()
        ToastHelper.showToast("", "", AppContext2.instance)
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
        withdrawActivity.logEvent(Strings.decode("", ""))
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
