/*
 * Handles ad events for a RewardFragment: a click closes the fragment's loading dialog, a reported
 * ad sends uuid, ad id and request id to AdValidator. Shown and error events are ignored.
 */
package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.api.ApiError

class AdDismissListener(private val rewardFragment: RewardFragment, private val openWithdraw: Boolean) :
    AdEventListener {

    override fun onAdShown() {
    }

    override fun onAdClicked() {
        rewardFragment.loadingDialog.dismissAllowingStateLoss()
    }

    override fun onAdError(adError: ApiError) {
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
        // When openWithdraw is false, the report ends after validation with no dialog shown.
        if (openWithdraw){
            openWithdrawDialog(rewardFragment)
        }
    }
}
