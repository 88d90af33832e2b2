/*
 * Callback that receives a rewarded coin count, or an error code and message.
 */
package app.task

interface RewardListener {
    fun onReward(rewardCoinNumber: Long)
    fun onError(code: Int, message: String)
}
