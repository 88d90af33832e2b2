/*
 * Hides the dialog's reward button once an ad is reported or fails; clicks and shows leave the
 * dialog unchanged.
 */
package app.dialog

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.api.ApiError
import app.permission.setGone

class AdLoadListener(private val dialog: RewardAdDialog) : AdEventListener {
    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        // Validation runs before the button is hidden, using only uuid, adId and requestId.
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        dialog.binding.rewardButton.setGone()
    }

    override fun onAdError(adError: ApiError) {
        dialog.binding.rewardButton.setGone()
    }

    override fun onAdClicked() {

    }

    override fun onAdShown() {

    }
}
