/*
 * Reports ad callbacks for one ad slot to analytics. Each event name is built from the activity's
 * analytics prefix, the slot and the kind of callback.
 */
package app.fallout

import EllaVio.EventReporter
import app.api.ApiError as AdErrors
import ad.cache.AdValidator

internal class AdEventListener(
    private val activity: TravelListActivity,
    private val adSlot: String,
) : ad.cache.AdEventListener {
    override fun onAdClicked() {
        // For example, prefix "list" and slot "banner" give "list_banner_internal_click".
        EventReporter.trackEvent("${activity.analyticsPrefix}_${adSlot}_internal_click")
    }

    override fun onAdError(adError: AdErrors) {
        EventReporter.trackEvent("${activity.analyticsPrefix}_${adSlot}_internal_failure")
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
        // Only uuid, adId and requestId reach validation; slotId, platformId, price and
        // adActivityTime are not passed on.
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.trackEvent("${activity.analyticsPrefix}_${adSlot}_internal_close")
    }

    override fun onAdShown() {
        EventReporter.trackEvent("${activity.analyticsPrefix}_${adSlot}_internal_show")
    }
}
