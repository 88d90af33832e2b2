package app.dialog2

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import Activities.BaseActivity
import EventTypes.AdStateChange
import Formats.StringFormat
import Reporting.EventReporter
import ScreenUtils.StatusBarHelper
import TrackChannels.DefaultChannel
import Tracking.trackEvent
import app.account.StateListener
import app.ad.track.StringHelper
import app.agreement.model.SystemLauncher
import app.animation2.NumberTextAnimator.NumberTextUpdateListener
import app.dialog.PriceCalculator
import app.login.WeChatLoginManager
import app.task.LoginState
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.flow.FlowCollector

class WalletFragment {
    class StatusBarColorCollector(private val fragment: WalletFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                StatusBarHelper.setStatusBarColor(
                    fragment.requireActivity(),
                    Color.parseColor(StringHelper.decode("", ""))
                )
            }
        }
    }

    private fun taskCompletedAction(taskCompletedMessage: AdStateChange) {
        if (taskCompletedMessage.type == StringHelper.decode("", "")) {
            animateCoinsOf(taskCompletedMessage.coins)
        }
    }

    class RequestCallback(private val fragment: WalletFragment) : StateListener {
        override fun onShow() {
            trackEvent("", "", DefaultChannel)
            SystemLauncher.launchLauncher(fragment.requireActivity(), StringHelper.decode("", ""))
            WalletManager.pollingActive = true
        }

        override fun onHide() {
            trackEvent("", "", DefaultChannel)
            SystemLauncher.launchLauncher(fragment.requireActivity(), StringHelper.decode("", ""))
            WalletManager.pollingActive = true
        }

        override fun onSuccess() {}
        override fun onFailure() {}
    }

    class CounterTextCollector(private val fragment: WalletFragment) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            if (fragment.binding.tvAmount.text.isEmpty()) {
                fragment.binding.tvAmount.text =
                    (value / LoginState.TaskRewardManager.localTaskManager.rate).toString()
            } else {
                val textView = fragment.binding.tvAmount
                val animator = ValueAnimator.ofFloat(
                    textView.text.toString().let {
                        if (it.contains(StringHelper.decode("", ""))) it.replace(
                            StringHelper.decode("", ""), StringHelper.decode("", "")
                        ) else it
                    }.toFloat(),
                    PriceCalculator.calculate(LoginState.TaskRewardManager, value)
                ).setDuration(400)

                val formatString = StringFormat.concat(
                    "%1$01.", StringHelper.decode("", ""), ""
                )
                animator.interpolator = AccelerateInterpolator()
                animator.addUpdateListener(
                    NumberTextUpdateListener(textView, formatString)
                )
                animator.start()
            }
        }
    }

    class SortedListCollector(private val fragment: WalletFragment) : FlowCollector<List<AdItem>> {
        override suspend fun emit(list: List<AdItem>) {
            val sortedList = list.sortedWith { item1, item2 ->
                compareValues(item1.order, item2.order)
            }

            fragment.adapter.setItems(sortedList, true)

            WalletManager.apply {
                if (isAutoSelectEnabled()) {
                    if (sortedList.isNotEmpty()) {
                        fragment.selectItem(sortedList.first())
                    }
                    if (getUserType() != StringHelper.decode("", "")) {
                        disableReward()
                    }
                }
            }
        }
    }

    class SubscriptionDialogCallback(
        private val dialog: EmpowerFragment,
        private val fragment: WalletFragment
    ) : EmpowerFragment.OnEmpowerClickListener {

        override fun onConfirm() {
            EventReporter.report(StringHelper.decode("", ""))
            WeChatLoginManager.startWxLogin(dialog.requireActivity() as BaseActivity)
            dialog.dismissAllowingStateLoss()
        }

        override fun cancel() {
            dialog.dismissAllowingStateLoss()

            val adDialog = AdDialogFragment().newInstance(1).apply {
                setOptionListener(object : AdDialogFragment.OptionListener {
                    override fun onOpt() {
                        WeChatLoginManager.startWxLogin(requireActivity() as BaseActivity)
                        this@apply.dismissAllowingStateLoss()
                    }

                    override fun cancel() {
                        fragment.setAdLoadingOf(false)
                        this@apply.dismissAllowingStateLoss()
                    }
                })
            }

            adDialog.show(dialog.requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        }
    }
}
