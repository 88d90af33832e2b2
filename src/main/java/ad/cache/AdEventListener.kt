package ad.cache

import app.api.ApiError

interface AdEventListener {
    fun onAdShown()

    fun onAdClicked()

    fun onAdError(adError: ApiError)

    fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    )
}
