package app.dialog2

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import ad.cache.AdEventListener
import ad.cache.AdValidator
import app.ads4.AdDialogHelper
import app.api.ApiError
import app.base.BaseActivity
import app.base.DismissListener
import app.dialog.RemainingChancesDialogFragment
import app.dialog.WithdrawDialog
import EllaVio.EventReporter
import app.login.WeChatLoginManager
import app.event.AdStateChange
import app.progress.SpinnerDialogFragment
import com.app.mobile.ui.core.createCoinTaskDialog

class CoinWidgetActivity : FragmentActivity()
{

    object DialogFactoryLambda : Function0<SpinnerDialogFragment>
    {
        override fun invoke(): SpinnerDialogFragment
        {
            return SpinnerDialogFragment()
        }
    }

    class TaskCompletedLambda(
        private val taskCompletedMessage: AdStateChange,
        private val coinWidgetActivity: CoinWidgetActivity
    )
    {
        fun execute()
        {
            if (taskCompletedMessage.type == "")
            {
                animateCoinsFor(
                    coinWidgetActivity,
                    taskCompletedMessage.coins
                )
            }
        }
    }

    class ShowCoinsCoroutine(
        private val coinNum: Int,
        private val coinWidgetActivity: CoinWidgetActivity
    )
    {
        fun execute()
        {
            val coinTaskDialog = createCoinTaskDialog(coinNum)
            val supportFragmentManager = coinWidgetActivity.supportFragmentManager
            AdDialogHelper.showAd(
                "",
                "",
                supportFragmentManager,
                "",
                "",
                coinTaskDialog,
                supportFragmentManager
            )
        }
    }

    class ShowDialogCoroutine(
        private val coinWidgetActivity: CoinWidgetActivity
    )
    {
        fun execute()
        {
            if (UserManager.getDailyCount() >= 7)
            {
                if (UserManager.isLoggedIn())
                {
                    val withdrawDialog = WithdrawDialog()
                    val supportFragmentManager =
                        coinWidgetActivity.supportFragmentManager
                    withdrawDialog.show(
                        supportFragmentManager,
                        ""
                    )
                }
                else
                {
                    val emp = EmpowerFragment()
                    emp.setEmpowerListener(ConfirmCallback(emp))
                    val supportFragmentManager =
                        coinWidgetActivity.supportFragmentManager
                    emp.show(
                        supportFragmentManager,
                        ""
                    )
                }
            }
            else
            {
                val localDialogFragment = RemainingChancesDialogFragment()
                localDialogFragment.dismissListener =
                    ActivityCallback(coinWidgetActivity)
                val supportFragmentManager =
                    coinWidgetActivity.supportFragmentManager
                localDialogFragment.show(
                    supportFragmentManager,
                    ""
                )
            }
        }

        class ActivityCallback(
            private val coinWidgetActivity: CoinWidgetActivity
        ) : DismissListener
        {
            @RequiresApi(26)
            override fun onDismiss(activity: FragmentActivity)
            {
                if (!WalletManager.instance.isNewUser())
                {
                    coinWidgetActivity.requestWidgetPin()
                }
            }
        }

        class ConfirmCallback(private val fragment: EmpowerFragment) :
            EmpowerFragment.OnEmpowerClickListener
        {
            override fun onConfirm()
            {
                EventReporter.recordEvent(
                    ""
                )
                WeChatLoginManager.startWxLogin(
                    fragment.requireActivity() as BaseActivity
                )
                fragment.dismissAllowingStateLoss()
            }

            override fun cancel()
            {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    class AdDialogListener(
        private val coinWidgetActivity: CoinWidgetActivity,
        private val dialog: AdDialogFragment
    ) : AdDialogFragment.OptionListener
    {
        override fun onOpt()
        {
            coinWidgetActivity.showRewardAd()
            dialog.dismissAllowingStateLoss()
        }

        override fun cancel()
        {
            WalletManager.instance.markBindingDone()
            coinWidgetActivity.refreshProgress()
            dialog.dismissAllowingStateLoss()
        }
    }

    class AdLoadListener(
        private val coinWidgetActivity: CoinWidgetActivity,
        private val showWalletSheet: Boolean
    ) : AdEventListener
    {
        override fun onAdReported(
            uuid: String,
            slotId: Int,
            platformId: Int,
            adId: String,
            price: Long,
            adActivityTime: Long,
            requestId: String
        )
        {
            AdValidator.validateParams(
                "",
                "",
                uuid,
                "",
                "",
                adId,
                "",
                "",
                requestId
            )
            if (showWalletSheet)
            {
                coinWidgetActivity.showWalletSheet()
            }
        }

        override fun onAdClicked()
        {
            coinWidgetActivity.getLoadingDialog().dismissAllowingStateLoss()
        }

        override fun onAdShown()
        {
        }

        override fun onAdError(adError: ApiError)
        {
        }
    }
}
