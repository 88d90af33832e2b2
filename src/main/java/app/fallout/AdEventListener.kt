package app.fallout

import EllaVio.EventReporter
import app.api.AdErrors
import ad.cache.AdCallbacks
import ad.cache.AdValidator

internal class AdEventListener(
    private val activity: TravelListActivity,
    private val adSlot: String,
) : AdCallbacks.AdEventListener {
    override fun onAdClicked() {
        EventReporter.instance.trackClick("${activity.analyticsPrefix}_${adSlot}_internal_click")
    }

    override fun onAdError(adError: AdErrors) {
        EventReporter.instance.trackFailure("${activity.analyticsPrefix}_${adSlot}_internal_failure")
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
        EventReporter.instance.trackClose("${activity.analyticsPrefix}_${adSlot}_internal_close")
    }

    override fun onAdShown() {
        EventReporter.instance.trackShow("${activity.analyticsPrefix}_${adSlot}_internal_show")
    }
}
