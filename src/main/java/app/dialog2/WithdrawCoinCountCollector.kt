/*
 * Shows each emitted coin count together with its cash value, which is coins divided by 10000 and
 * rounded to two decimals; 12345 shows "1.23" inside the coin_cash_value text.
 */
package app.dialog2

import app.permission.roundFloat
import com.app.mobile.ui.core.R
import kotlinx.coroutines.flow.FlowCollector

class WithdrawCoinCountCollector(private val withdrawActivity: WithdrawActivity2) : FlowCollector<Int> {
    override suspend fun emit(coinCount: Int) {
        withdrawActivity.binding.coinCount.text = coinCount.toString()
        withdrawActivity.binding.tipText.text = withdrawActivity.getString(R.string.coin_cash_value, (coinCount / 10000f).roundFloat(2).toString())
    }
}
