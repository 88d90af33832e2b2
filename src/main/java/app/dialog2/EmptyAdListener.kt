/*
 * This ad listener ignores show, click and error events and acts only on a report. It validates
 * the report parameters and then requests a list ad with 1030.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ads3.AdSlotManager as AdLoader
import app.api.ApiError

class EmptyAdListener : AdEventListener {
    override fun onAdShown() = Unit

    override fun onAdClicked() = Unit

    override fun onAdError(error: ApiError) = Unit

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
        // Only the id is passed here, with no width or offset, unlike the click path in
        // WithdrawPageAdListener.
        AdLoader.instance.loadAdInList(1030)
    }
}
