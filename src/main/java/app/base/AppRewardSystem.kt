/*
 * Immutable reward settings; hugeCashItems may be null, while every other field is a required
 * integer.
 */
package app.base

data class AppRewardSystem(
    val noviceRewardShow: Int,
    val noviceRewardGet: Int,
    val noviceDoubleRewardShow: Int,
    val noviceDoubleRewardGet: Int,
    val rewardCeilingValue: Int,
    val hugeCashItems: List<Int>?,
    val tokenRate: Int
)
