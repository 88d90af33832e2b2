package app.dialog2

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.account.UserManager
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads4.AdDialogHelper
import app.api.ApiError
import app.base.ActivityReadyCallback
import app.base.BaseActivity
import app.dialog.FragmentTransactionManager
import app.dialog.RemainingChancesDialogFragment
import app.dialog.WithdrawDialog
import EllaVio.EventReporter
import app.login.WeChatLoginManager
import app.brivelin.ErrorReporter
import app.permission.ToastUtil
import app.progress.SpinnerDialogFragment
import app.service.EventBus
import app.service.ServiceLocator
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.app.mobile.ui.core.createCoinTaskDialog

class WalletFragment : Fragment() {

    private val adStoreProvider = { SpinnerDialogFragment() }

    inner class AdDisplayHandler : AdLoadCallback {
        override fun onAdLoaded(provider: AdFlyweight) {
            notifyHostAffirm()
            val act = requireActivity()
            val container = binding.adContainer
            provider.show(act, container, object : AdEventListener {
                override fun onAdShown() {}
                override fun onAdClicked() {}
                override fun onAdError(error: ApiError) {
                    ErrorReporter.report(
                        "",
                        "",
                        ToastUtil.instance
                    )
                }

                override fun onAdReported(
                    uuid: String, slotId: Int, platformId: Int, adId: String,
                    price: Long, activityTime: Long,
                    requestId: String
                ) {
                    AdValidator.validateParams(
                        "", "", uuid,
                        "", "", adId, "", "", requestId
                    )
                    notifyHostAffirm()
                    showHint(StringHelper.decode("", ""))
                    TaskRewardManager.reportTask(StringHelper.decode("", ""), ServerTaskParams(uuid, slotId, platformId, adId, price, activityTime))
                    val dialog = WalletPlaceholder()
                    val service = ServiceLocator.instance.get(EventBus::class.java)
                    val name = WalletPlaceholder::class.java.name
                    FragmentTransactionManager.showFragment(
                        "",
                        "",
                        name,
                        service,
                        name,
                        dialog,
                        0L
                    )
                }
            })
        }

        override fun onAdFailed() {
            ErrorReporter.report("", "", ToastUtil.instance)
            notifyHostAffirm()
        }
    }

    /**
     * Shows confirmation dialogs or tasks, depending on the user's
     * daily progress or login state.
     */
    private fun showDialogs() {
        if (UserManager.dailyCount < 7) {
            val dismissListener = object : ActivityReadyCallback {
                @RequiresApi(Build.VERSION_CODES.O)
                override fun onActivityReady(act: FragmentActivity) {
                    if (!WalletManager.instance.isNewUser()) {
                        requestPinWidget()
                    }
                }
            }

            val remainingDialog = RemainingChancesDialogFragment().apply {
                this.dismissListener = dismissListener
            }
            remainingDialog.show(
                requireActivity().supportFragmentManager,
                StringHelper.decode("", "")
            )
        } else if (UserManager.isLoggedIn()) {
            val withdrawDialog = WithdrawDialog()
            withdrawDialog.show(
                requireActivity().supportFragmentManager,
                StringHelper.decode("", "")
            )
        } else {
            val empowerDialog = EmpowerFragment().apply {
                setEmpowerListener(object : EmpowerFragment.OnEmpowerClickListener {
                    override fun onConfirm() {
                        EventReporter.instance.recordEvent(StringHelper.decode("", ""))
                        WeChatLoginManager.startWxLogin(requireActivity() as BaseActivity)
                        dismissAllowingStateLoss()
                    }

                    override fun cancel() {
                        dismissAllowingStateLoss()
                    }
                })
            }
            empowerDialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        }
    }

    inner class DismissDialogCallback(private val dialog: ConfirmDialogFragment) : ConfirmDialogFragment.ConfirmDialogListener {
        override fun onOpt() {
            showRewardAd()
            dialog.dismissAllowingStateLoss()
        }

        override fun cancel() {
            WalletManager.instance.markBindingDone()
            updateProgress()
            dialog.dismissAllowingStateLoss()
        }
    }

    private fun showCoinDialog(rewardCoins: Int) {
        val dialog = createCoinTaskDialog(rewardCoins)
        val manager = requireActivity().supportFragmentManager
        AdDialogHelper.showAd("", "", manager, "", "", dialog, manager)
    }
}
