/*
 * Holds a reward's name and its integer amount.
 */
package app.promo

data class RewardItem(val rewardName: String, val rewardAmount: Int)
