/*
 * Declares marker and small callback interfaces for ad kinds. ClosableAd.close and
 * RewardAd.setOnRewardVerify do nothing by default, and setRewardVerifyCallback and onRewarded
 * only forward to them. An implementer therefore overrides setOnRewardVerify and onVerified.
 */
package ad.cache

/** 需要主动关闭的广告(插屏等) */
interface ClosableAd {
    fun close() {}
}

/** 激励视频广告 */
interface RewardAd {
    fun setRewardVerifyCallback(rewardVerifyCallback: RewardVerifyCallback) = setOnRewardVerify(rewardVerifyCallback)

    fun setOnRewardVerify(callback: RewardVerifyCallback) {}
}

/** 激励达成回调 */
fun interface RewardVerifyCallback {
    fun onVerified()

    fun onRewarded() = onVerified()
}

/** 信息流/原生广告 */
interface FeedAdCallback

/** 全屏视频广告 */
interface FullScreenAdCallback

/** 开屏广告 */
interface AdAdapterCallback

/** 横幅广告 */
interface AdController
