/*
 * Single-method callback through which a caller is notified by onReward.
 */
package app.dialog

interface RewardListener {
    fun onReward()
}
