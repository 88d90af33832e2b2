/*
 * Declares the callbacks through which ad events are reported: showing, bidding, a load result, a
 * played video, play time, finishing, closing and errors each have their own method. Every
 * callback carries the slot and model ids. All but onAdShow also carry a platform id, an ad id and
 * a price. Only onAdShow and onAdClosed receive the showing Activity, which may be null.
 * ClusterConfig holds an optional implementation as trackListener.
 */
package app.cluster

import android.app.Activity

/**
 * 广告监听类
 */
interface AdTrackListener {
    fun onAdShow(slotId: Int, modelId: Int, showActivity: Activity?)

    /**
     * Carries both a result code and two durations, timeLength and activityTime, along with the
     * request id.
     */
    fun onAdClosed(
        uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String,
        waterfallPlatformId: Int,
        waterfallId: String, price: Int,
        result: Int, timeLength: Long, activityTime: Long, showActivity: Activity?,
        requestId: String
    )

    fun onAdVideoPlayed(
        uuid: String,
        slotId: Int,
        modelId: Int,
        platformId: Int,
        adId: String,
        waterfallPlatformId: Int,
        waterfallId: String,
        price: Int,
        timeLength: Long,
        requestId: String
    )

    fun onAdResult(
        uuid: String, slotId: Int, modelId: Int,
        platformId: Int, adId: String,
        waterfallPlatformId: Int, waterfallId: String, price: Int, result: Int,
        timeLength: Long, contentMap: Map<*, *>?, requestId: String
    )

    fun onAdBidding(
        uuid: String, slotId: Int, modelId: Int,
        platformId: Int, adId: String, waterfallPlatformId: Int,
        waterfallId: String, price: Int
    )

    fun onAdPlayTime(
        uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String,
        waterfallPlatformId: Int,
        waterfallId: String, price: Int, timeLength: Long, requestId: String
    )

    fun onAdFinish(
        uuid: String, slotId: Int, modelId: Int, platformId: Int, adId: String,
        waterfallPlatformId: Int,
        waterfallId: String, price: Int, result: Int, timeLength: Long
    )

    /**
     * Unlike the other callbacks, it takes no waterfall ids. Instead it takes two separate integer
     * codes and a full message text.
     */
    fun onAdError(
        uuid: String,
        slotId: Int,
        modelId: Int,
        platformId: Int,
        platformAdId: String,
        price: Int,
        code0: Int,
        code1: Int,
        fullMessage: String
    )
}
