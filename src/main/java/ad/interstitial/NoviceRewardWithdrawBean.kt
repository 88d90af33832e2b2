/*
 * Mutable data holder for one novice reward withdrawal entry.
 */
package ad.interstitial

import com.app.mobile.ui.core.R

/**
 * With no arguments, the entry gets the default avatar drawable and empty time and amount strings.
 */
data class NoviceRewardWithdrawBean(
    var avater: Int = R.drawable.default_avatar,
    var receiveTime: String = "",
    var receiveAmount: String = "",
)
