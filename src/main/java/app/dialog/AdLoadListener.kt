package app.dialog

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.api.ApiError
import viewutils.ViewHelper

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
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        ViewHelper.setGone(dialog.binding.rewardButton)
    }

    override fun onAdError(adError: ApiError) {
        ViewHelper.setGone(dialog.binding.rewardButton)
    }

    override fun onAdClicked() {

    }

    override fun onAdShown() {

    }
}
