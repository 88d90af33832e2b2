/*
 * Shows a full-screen, undimmed withdrawal prompt that turns a saved wallet item into a cash
 * withdrawal, with an ad and a login step in between. The item arrives as JSON in the fragment
 * arguments and is parsed back in initViews. Tapping withdraw either starts the ad-then-withdraw
 * chain or, for users who are not logged in, a WeChat login. The login outcome returns through the
 * event bus and comes back to this fragment through the StateListener callbacks. The animations
 * run only while the view exists, starting with an entrance pop that then launches three looping
 * effects.
 */
package app.luckydraw

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.account.StateListener
import app.account.UserManager
import EllaVio.EventReporter as AnalyticsManager
import app.api.ApiError
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator as AdTracker
import app.base.DismissListener
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.databinding.WithdrawLoadingBinding as RewardBinding
import app.dialog2.AdItem
import app.dialog2.EmpowerFragment
import app.dialog2.LoadingDialog
import app.dialog2.WalletManager
import app.dialog2.WithdrawCallback
import app.dialog2.WithdrawErrorCode
import app.dialog2.fromJson
import app.dialog2.toJson
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import app.luckydraw.formatRounded
import app.task.TaskRewardManager
import app.ad.track.Strings
import app.ad.track.StringHelper
import com.app.mobile.ui.core.createCashDialog
import com.app.mobile.ui.core.userType
import kotlinx.coroutines.Dispatchers
import app.permission.ToastUtil

/**
 * Implements StateListener so the WeChat login handler can call back into this dialog once it
 * processes an auth response.
 */
class WithdrawLoadingDialogFragment : BaseDialogFragment<RewardBinding>(), StateListener {
    companion object {
        /**
         * The item is stored as a JSON string rather than as an object, so it is rebuilt from
         * arguments after the fragment is recreated.
         */
        fun newInstance(walletItemData: AdItem): WithdrawLoadingDialogFragment {
            return WithdrawLoadingDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(Strings.decode("", ""), toJson(walletItemData).toString())
                }
            }
        }
    }

    /**
     * Filled only in initViews from the argument JSON and read later when the withdrawal request
     * is built.
     */
    private var walletItem: AdItem? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = RewardBinding.inflate(inflater, container, false)

    override fun initViews() {
        // Uses the same decoded key that newInstance wrote with, so both calls must stay in step.
        walletItem = fromJson(arguments?.getString(Strings.decode("", "")))
        // Handle WeChat login results delivered through the event bus
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this@WithdrawLoadingDialogFragment,
            WechatLoginMessage::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { message: WechatLoginMessage ->
            val thisActivity = activity
            // Passing this fragment as the listener sends the login result to onShow, onHide,
            // onSuccess or onFailure below.
            if (thisActivity != null) WeChatLoginManager.handleAuthResponse(thisActivity as BaseActivity, message, this)
        }
        // Runs after the binding exists, because every animator writes straight to binding views.
        initAnimations()
        binding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.withdrawButton.setOnClickListener {
            // The logged-in path shows a LoadingDialog and only loads the ad after that dialog is
            // dismissed. The logged-out path routes to login instead.
            if (UserManager.isLoggedIn()) {
                showHint(Strings.decode("", ""))
                // Runs when the LoadingDialog closes and begins the ad load for placement 2000
                // inside this fragment's lifecycleScope.
                val activityCallback = object : DismissListener {
                    override fun onDismiss(activity: FragmentActivity) {
                        // Uses the same placement id as the preload call below, so a preloaded ad
                        // can serve this request.
                        AdSlotManager.Companion.lazyInstance.loadAdForPlacement(2000, callback = object : AdLoadCallback {
                            override fun onAdLoaded(ad: AdFlyweight) {
                                if (activity == null) return
                                ad.showAd(activity, binding.layout, object : AdEventListener {
                                    override fun onAdShown() {}

                                    override fun onAdClicked() {}

                                    // A show error ends the chain. The host is notified and a
                                    // toast appears, but no withdrawal is requested.
                                    override fun onAdError(error: ApiError) {
                                        notifyHostCancel()
                                        ToastUtil.showText(StringHelper.decode("", ""))
                                    }

                                    override fun onAdReported(
                                        uuid: String,
                                        slotId: Int,
                                        platformId: Int,
                                        adId: String,
                                        price: Long,
                                        adActivityTime: Long,
                                        requestId: String
                                    ) {
                                        // The withdrawal is requested only from this reported
                                        // callback, so it happens after the ad is reported and not
                                        // when it is shown or clicked.
                                        AdTracker.report("", "", uuid, "", "", adId, "", "", requestId)
                                        // walletItem was set in initViews, which ran before this
                                        // click handler could be attached.
                                        val item = walletItem!!
                                        WalletManager.requestWithdraw(item, object : WithdrawCallback {
                                            override fun onWithdrawResult(
                                                withdrawErrorCode: WithdrawErrorCode,
                                                withdrawItemData: AdItem
                                            ) {
                                                // Every result closes this dialog. Only SUCCESS also
                                                // opens a cash dialog, and other codes show a toast.
                                                if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
                                                    notifyHostCancel()
                                                    val hostActivity = this@WithdrawLoadingDialogFragment.activity
                                                    if (hostActivity != null) {
                                                        // The amount shown is withdrawItemData.amount
                                                        // divided by the exchange rate and passed to
                                                        // formatRounded with 1 and null. For example, an
                                                        // amount of 300 with a rate of 100 gives a quotient
                                                        // of 3.
                                                        createCashDialog(
                                                            formatRounded(
                                                                withdrawItemData.amount / TaskRewardManager.localTaskManager.exchangeRate,
                                                                1,
                                                                null
                                                            ).toString()
                                                        ).show(hostActivity.supportFragmentManager, Strings.decode("", ""))
                                                    }
                                                    // Called after the cash dialog is shown on the host
                                                    // activity's fragment manager, so removing this
                                                    // dialog leaves that dialog open.
                                                    dismissAllowingStateLoss()
                                                } else {
                                                    notifyHostCancel()
                                                    ToastUtil.showText(StringHelper.decode("", ""))
                                                    dismissAllowingStateLoss()
                                                }
                                            }
                                        })
                                    }
                                })
                            }

                            // A failed load leaves this dialog open after the toast, so the user
                            // can tap withdraw again.
                            override fun onAdFailed() {
                                notifyHostCancel()
                                ToastUtil.showText(StringHelper.decode("", ""))
                            }
                        }, scope = lifecycleScope)
                    }
                }
                // The listener is set before show so that the dismiss callback is in place for the
                // whole life of the LoadingDialog.
                val loadingDialog = LoadingDialog()
                loadingDialog.dismissListener = activityCallback
                loadingDialog.show(requireActivity().supportFragmentManager, Strings.decode("", ""))
                // The preload starts while the LoadingDialog is up, so the ad can be ready by the
                // time its dismiss triggers loadAdForPlacement.
                AdSlotManager.Companion.lazyInstance.preloadAd(2000)
            } else {
                // One user type goes straight to WeChat login. Every other type first sees
                // EmpowerFragment and must confirm.
                if (userType != Strings.decode("", "")) {
                    EmpowerFragment().also {
                        it.setEmpowerListener(object : EmpowerFragment.OnEmpowerClickListener {
                            override fun onConfirm() {
                                AnalyticsManager.recordEvent(StringHelper.decode("", ""))
                                // Records the analytics event before login starts, then closes the
                                // prompt. Cancel only closes it.
                                WeChatLoginManager.startWxLogin(it.requireActivity() as BaseActivity)
                                it.dismissAllowingStateLoss()
                            }

                            override fun cancel() {
                                it.dismissAllowingStateLoss()
                            }

                        })
                        it.show(requireActivity().supportFragmentManager, Strings.decode("", ""))
                    }
                } else {
                    // The result of this login also comes back through the event-bus observer set
                    // up above.
                    WeChatLoginManager.startWxLogin(requireActivity() as BaseActivity)
                }
            }
        }
    }

    /**
     * The entrance animation starts the three looping animators only when it ends, so the loops
     * never overlap the pop-in.
     */
    private fun initAnimations() {
// 按钮脉冲动画
        val scaleAnimator = ValueAnimator.ofFloat(1f, 0.9f).apply {
            // Scales the button between 1 and 0.9 and back forever, using the ValueAnimator
            // default duration and interpolator.
            addUpdateListener {
                val scale = it.animatedValue as Float
                binding.withdrawButton.scaleX = scale
                binding.withdrawButton.scaleY = scale
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        // 旋转动画
        val rotateAnimator = ValueAnimator.ofFloat(360f).apply {
            addUpdateListener {
                val rotation = it.animatedValue as Float
                binding.rotateView.rotation = rotation
            }
            // A linear interpolator keeps the spin at constant speed, so each 3000 ms turn from 0
            // to 360 degrees joins the next without a pause.
            interpolator = LinearInterpolator()
            duration = 3000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
        // All three views share one alpha value, which swings between 0.2 and 1 every 800 ms, so
        // they pulse in step.
        val fadeAnimator = ValueAnimator.ofFloat(0.2f, 1f).apply {
            addUpdateListener {
                val alpha = it.animatedValue as Float
                binding.fadeViewA.alpha = alpha
                binding.fadeViewB.alpha = alpha
                binding.fadeViewC.alpha = alpha
            }
            duration = 800
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        // 启动动画
        ValueAnimator.ofFloat(0.3f, 1f).apply {
            addUpdateListener {
                val progress = it.animatedValue as Float
                binding.pulseView.scaleX = progress
                binding.pulseView.scaleY = progress
                binding.pulseView.alpha = progress
            }
            // OvershootInterpolator lets the 300 ms pop briefly scale pulseView past 1 before it
            // settles, while the same value drives its alpha.
            interpolator = OvershootInterpolator()
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Launching the loops here ties their start to the end of the entrance animation,
                // not to initViews.
                override fun onAnimationEnd(animation: Animator) {
                    scaleAnimator.start()
                    rotateAnimator.start()
                    fadeAnimator.start()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            // The entrance animator and all three loops are passed in, since the loops repeat
            // forever and keep writing to binding views.
            cancelOnDestroyView(this, scaleAnimator, rotateAnimator, fadeAnimator)
            start()
        }
    }

    /**
     * A StateListener callback from the login flow. It only notifies the host, without a toast.
     */
    override fun onShow() = notifyHostCancel()

    /**
     * Notifies the host and shows a toast, the same pair used in the ad-failure paths.
     */
    override fun onHide() {
        notifyHostCancel()
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    /**
     * Login success needs no action here, so the user taps withdraw again to continue.
     */
    override fun onSuccess() {
    }

    override fun onFailure() {
    }

    /**
     * Width and height both use MATCH_PARENT, so the dialog window fills the screen.
     */
    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT

    /**
     * Zero dim leaves the screen behind the window undarkened, so the full-screen layout supplies
     * its own look.
     */
    override fun getDimAmount(): Float {
        return 0.0F
    }

    /**
     * Returns a decoded name, separate from the fragment tags used when showing the other dialogs.
     */
    override fun getTrackingName(): String = StringHelper.decode("", "")


}
