/*
 * Shows a withdrawal dialog that reads a tier list from app settings, picks the tier that matches
 * the user's show count, and displays the amount that tier allows. initViews sets withdrawAmount,
 * which the withdraw button's handler reads later. Pressing withdraw checks a minimum amount and
 * then asks WalletManager to withdraw everything. The callback reports the result, shows its
 * message and dismisses the dialog. On success it also resets the show count and requests an ad.
 */
package app.dialog

import EllaVio.EventReporter
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.databinding.WithdrawDialogBinding
import app.settings.AppSettings
import app.account.UserManager
import app.ad.track.StringHelper
import app.base.BaseDialogFragment
import app.dialog2.WalletManager
import app.dialog2.WalletPlaceholder
import app.dialog2.WithdrawErrorCallback
import app.dialog2.WithdrawErrorCode
import app.dialog2.WithdrawLevelData as WithdrawLevel
import app.dialog2.parseList
import app.permission.ToastUtil
import app.task.TaskRewardManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.math.BigDecimal
import java.math.RoundingMode

class WithdrawDialog : BaseDialogFragment<WithdrawDialogBinding>() {
    /**
     * Set only by updateWithdrawInfo; it stays null when no tier matches the show count.
     */
    var withdrawAmount: BigDecimal? = null

    override fun getTrackingName(): String {
        return StringHelper.decode("", "")
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WithdrawDialogBinding {
        return WithdrawDialogBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        // 解析档位配置
        val listData = parseList(
            AppSettings.prefs().getString(
                StringHelper.decode("", ""),
                ""
            )
        )
        // Each tier covers counts from its own count up to, but not including, the next tier's
        // count, and the last tier has no upper limit. For example, with tier counts 0, 10 and 50,
        // a show count of 12 selects the second tier. If the count is below the first tier's
        // count, no tier is chosen and the texts are not set here.
        listData?.list?.let { dataList ->
            val showCount = UserManager.getShowCount()
            dataList.forEachIndexed { index, data ->
                val isLastLevel = index == dataList.size - 1
                val threshold = data.count
                if (isLastLevel) {
                    if (showCount >= threshold) {
                        updateWithdrawInfo(data)
                    }
                } else {
                    val nextThreshold = dataList[index + 1].count
                    if (showCount >= threshold && showCount < nextThreshold) {
                        updateWithdrawInfo(data)
                    }
                }
            }
        }

        // 提现按钮
        binding.withdrawButton.setOnClickListener { onWithdrawClick(it) }
        // 关闭
        binding.closeButton.setOnClickListener { onCloseClick() }
        // 规则
        binding.ruleText.text = Html.fromHtml(
            StringHelper.decode("", "")
        )
        binding.ruleText.setOnClickListener { onRuleClick() }
    }

    /** 根据档位计算提现金额与文案 */
    private fun updateWithdrawInfo(data: WithdrawLevel) {
        val withdrawAmountRaw =
            PriceCalculator.calculate(TaskRewardManager, WalletManager.withdrawAmount)
        // The tier's rate is a percent of the raw wallet amount, cut (not rounded) to two
        // decimals: rate 33 with a raw amount of 2.5 gives 0.825, shown as 0.82.
        val amount = data.rate.toDouble() * withdrawAmountRaw / 100
        withdrawAmount = BigDecimal(amount).setScale(2, RoundingMode.DOWN)
        binding.withdrawAmountText.text = withdrawAmount.toString()
        binding.levelText.text = "您当前用户等级为${data.level}，可提现比例为${data.rate}%"
    }

    /** 点击提现按钮回调 */
    private fun onWithdrawClick(v: View) {
        val amount = withdrawAmount
        // Amounts below 0.1, such as 0.09, are stopped with a toast. A null amount skips this
        // check and still sends the request.
        if (amount != null && amount.toFloat() < 0.1) {
            ToastUtil.showText(StringHelper.decode("", ""))
            return
        }
        WalletManager.requestWithdrawAll(object : WithdrawErrorCallback {
            // Success and failure both arrive through onError and are told apart only by the
            // SUCCESS code.
            override fun onError(code: WithdrawErrorCode, message: String) {
                if (code == WithdrawErrorCode.SUCCESS) {
                    EventReporter.recordEvent(
                        StringHelper.decode("", "")
                    )
                    ToastUtil.showText(message)
                    UserManager.resetShowCount()
                    val placeholder = WalletPlaceholder()
                    val routeService = ScopedViewModels.getViewModel(EventHub::class.java)
                    val name = WalletPlaceholder::class.java.name
                    AdRequestHelper.requestAd("", "", name, routeService, name, placeholder, 0L)
                    dismissAllowingStateLoss()
                } else {
                    EventReporter.recordEvent(
                        StringHelper.decode("", "")
                    )
                    ToastUtil.showText(message)
                    dismissAllowingStateLoss()
                }
            }
        })
    }

    private fun onCloseClick() {
        dismissAllowingStateLoss()
    }

    /**
     * The rule list dialog opens in place of this one.
     */
    private fun onRuleClick() {
        dismissAllowingStateLoss()
        val dialog = ItemListDialogFragment()
        dialog.show(
            requireActivity().supportFragmentManager,
            StringHelper.decode("", "")
        )
    }
}
