/*
 * Handles ad events for the withdraw screen. When an ad is reported, it validates the reported
 * identifiers. If notifyOnReport was set at construction, it then grants the reward on the
 * activity. Shown, clicked and error events do nothing.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.api.ApiError

class WithdrawActivityAdCallback(
    private val notifyOnReport: Boolean,
    private val withdrawActivity: WithdrawActivity
) : AdEventListener {

    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        // Validation runs before the flag check, so it happens even when notifyOnReport is false.
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)

        if (notifyOnReport) {
            withdrawActivity.onRewardGranted()
        }
    }

    override fun onAdShown() {}
    override fun onAdClicked() {}
    override fun onAdError(error: ApiError) {}
}
