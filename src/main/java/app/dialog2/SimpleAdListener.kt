package app.dialog2

import ad.cache.AdEventListener
import app.api.ApiError

/** An ad's listener that only cares about some of its events: the click, the end (the reward granted on closing). */
interface SimpleAdListener : AdEventListener {
    fun onAdClosed() {}

    override fun onAdClicked() {}

    override fun onAdShown() {}

    override fun onAdError(adError: ApiError) {}

    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) = onAdClosed()
}
