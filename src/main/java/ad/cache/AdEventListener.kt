/*
 * Callbacks through which an ad reports being shown, clicked or failing, and passes one report
 * record with its ids, price and activity time.
 */
package ad.cache

import app.api.ApiError

interface AdEventListener {
    fun onAdShown()

    fun onAdClicked()

    // 曝光：交给 onAdClicked(界面把它当作"已展示")
    fun onAdExposed() = onAdClicked()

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
