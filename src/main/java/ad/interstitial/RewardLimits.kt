/*
 * Maps many names onto three numbers. Nine of these AppRewardSystem extensions return
 * noviceRewardShow, maxCount returns noviceRewardGet, and divisor, unit, total and rewardStep
 * return 100. For example, an amount of 150 divided by divisor reads as 1.5 yuan.
 */
package ad.interstitial

import app.base.AppConfig
import app.base.AppRewardSystem
import app.base.ConfigSnapshot

// The names the novice-reward screens read the reward settings under: amounts are in cents (100 to a yuan).
val AppRewardSystem.limit: Int get() = noviceRewardShow
val AppRewardSystem.amount: Int get() = noviceRewardShow
val AppRewardSystem.cents: Int get() = noviceRewardShow
val AppRewardSystem.used: Int get() = noviceRewardShow
val AppRewardSystem.current: Int get() = noviceRewardShow
val AppRewardSystem.value: Int get() = noviceRewardShow
val AppRewardSystem.count: Int get() = noviceRewardShow
val AppRewardSystem.rewardAmount: Int get() = noviceRewardShow
val AppRewardSystem.remittingValue: Int get() = noviceRewardShow
val AppRewardSystem.maxCount: Int get() = noviceRewardGet
val AppRewardSystem.divisor: Int get() = CENTS_PER_YUAN
val AppRewardSystem.unit: Int get() = CENTS_PER_YUAN
val AppRewardSystem.total: Int get() = CENTS_PER_YUAN
val AppRewardSystem.rewardStep: Int get() = CENTS_PER_YUAN

/**
 * rewardRate is null when the snapshot has no rewards section.
 */
val ConfigSnapshot.rewardRate: Int? get() = rewards?.tokenRate

fun AppConfig.getLimit(): AppRewardSystem = getUploadLimits()

fun AppConfig.refresh() = fetchConfig()

private const val CENTS_PER_YUAN = 100
