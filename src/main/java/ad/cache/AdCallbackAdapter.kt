/*
 * Gives empty default handlers for every AdEventListener event, so subclasses override only the
 * ones they need.
 */
package ad.cache

import app.api.ApiError

/**
 * 广告监听器适配器
 */
open class AdCallbackAdapter : AdEventListener {
    override fun onAdShown() {}
    override fun onAdClicked() {}
    override fun onAdError(adError: ApiError) {}
    override fun onAdReported(
        uuid: String,
        slotId: Int,
        platformId: Int,
        adId: String,
        price: Long,
        adActivityTime: Long,
        requestId: String
    ) {
        // Only uuid, adId and requestId are null-checked here, and all three are declared non-null
        // in this signature.
        AdValidator.validateParams(
            "",
            "",
            uuid,
            "",
            "",
            adId,
            "",
            "",
            requestId
        )

    }
}
