/*
 * Lets a listener implement four short-named methods instead of the AdEventListener ones. Each of
 * the four overrides forwards its arguments unchanged to its short twin, so onAdError(e) ends in
 * onError(e). Implementers must supply all four short methods.
 */
package ad.cache

import app.api.ApiError

/** An ad's events under the short names some listeners use (reported, error, shown, clicked). */
interface ApiErrorCallback : AdEventListener {
    fun onReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String)

    fun onError(adError: ApiError)

    fun onShown()

    fun onClicked()

    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) = onReported(uuid, slotId, platformId, adId, price, adActivityTime, requestId)

    override fun onAdError(adError: ApiError) = onError(adError)

    override fun onAdShown() = onShown()

    override fun onAdClicked() = onClicked()
}
