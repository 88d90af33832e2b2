/*
 * Shows a full-screen withdrawal confirmation for one AdItem passed in as JSON arguments, and
 * turns a tap on its container into either an ad-then-withdraw flow or a WeChat login. For
 * signed-in users the tap shows a LoadingDialog, and dismissing it starts an ad load. Once the ad
 * reports its impression, WalletManager.requestWithdraw runs, and its result either opens a cash
 * dialog or shows a toast before this dialog closes. For guests the tap starts WeChat
 * authorization, sometimes behind an EmpowerFragment consent step. The login result returns
 * through an EventHub subscription made in initViews and is handed to WeChatLoginManager with this
 * dialog as its StateListener.
 */
package app.luckydraw

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.account.StateListener
import app.account.UserManager
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator.validateParams
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.DismissListener
import app.dialog2.AdItem
import app.dialog2.EmpowerFragment
import app.dialog2.LoadingDialog
import app.dialog2.WalletManager
import app.dialog2.WithdrawCallback
import app.dialog2.WithdrawErrorCode
import app.dialog2.fromJson
import app.dialog2.toJson
import app.login.WeChatLoginManager
import app.login.WechatLoginMessage
import EllaVio.EventReporter
import app.reward.RewardListener
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.sound.RawSounds
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.task.TaskRewardManager as LoginState
import app.permission.roundFloat as roundToDouble
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createCashDialog
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.Dispatchers
import app.permission.ToastUtil

/**
 * The view binding type is RewardListener, inflated in createBinding; implementing StateListener
 * lets WeChatLoginManager report login outcomes back to this dialog.
 */
class WithdrawConfirmDialog : BaseDialogFragment<RewardListener>(), StateListener {

    companion object {
        /**
         * The item is stored as a JSON string under a decoded key, and initViews reads it back
         * with the same decode call, so the two keys must stay identical.
         */
        fun newInstance(walletItemData: AdItem): WithdrawConfirmDialog {
            val dialog = WithdrawConfirmDialog()
            val args = Bundle()
            val json = walletItemData.toJson()
            args.putString(StringDecoder.decode("", ""), json.toString())
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Stays null until initViews parses the arguments; the withdraw request later reads it with a
     * non-null assertion.
     */
    private var walletItem: AdItem ?=null

    override fun getTrackingName(): String = StringDecoder.decode("", "")

    /**
     * A dim of zero plus MATCH_PARENT width and height make the dialog cover the whole window
     * without darkening what lies behind it.
     */
    override fun getDimAmount(): Float = 0f

    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun initViews() {
        walletItem = arguments?.getString(StringDecoder.decode("", "")).fromJson();
        // An amount of 0 leaves the layout's default text; when walletItem is null the comparison
        // is still true and 30 is used. For example, amount 300 with a rate of 100 shows "3.0".
        if (walletItem?.amount != 0) {
            binding.amountText.text =
                ((walletItem?.amount ?: 30).toFloat() / LoginState.localTaskManager.rate).toString()
        }
        // 在 CREATED 状态下接收微信登录结果
        val state = Lifecycle.State.CREATED
        // Main.immediate runs the handler at once when the event is already delivered on the main
        // thread, instead of posting it again.
        val immediate = Dispatchers.Main.immediate
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        val name = WechatLoginMessage::class.java.name
        // Events are matched by the message class name, and delivery is limited to while this
        // dialog is at least CREATED.
        eventBus.observeEvent(this, name, state, immediate, false) { message: WechatLoginMessage ->
            activity?.let {
                // The host activity is cast to BaseActivity; passing this dialog as the listener
                // routes the outcome to onShow, onHide, onSuccess or onFailure below.
                WeChatLoginManager.handleAuthResponse(it as BaseActivity, message, this@WithdrawConfirmDialog)
            }
        }

        // 外层框呼吸放大缩小
        val outerScaleAnim = ValueAnimator.ofFloat(1f, 0.9f).apply {
            addUpdateListener { animator ->
                val scale = animator.animatedValue as Float
                binding.container.scaleX = scale
                binding.container.scaleY = scale
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        // 图标弹出
        val iconBounceAnim = ValueAnimator.ofFloat(0.3f, 1f).apply {
            // Alpha follows the same value as scale, so the icon fades in from 0.3 while it grows
            // over 300 ms, and the overshoot interpolator briefly carries it past 1 before
            // settling.
            addUpdateListener { animator ->
                val scale = animator.animatedValue as Float
                binding.rewardIcon.scaleX = scale
                binding.rewardIcon.scaleY = scale
                binding.rewardIcon.alpha = scale
            }
            interpolator = OvershootInterpolator()
            duration = 300
        }

        iconBounceAnim.start()

        binding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Images, background and sound are picked once, when the views are set up; the click
        // handler checks login state again on every tap.
        if (UserManager.isLoggedIn()) {
            binding.leftImage.setImageResource(R.drawable.ic_withdraw_left_login)
            binding.rightImage.setImageResource(R.drawable.ic_withdraw_right_login)
            binding.container.background = resources.getDrawable(R.drawable.bg_withdraw_login)
            RawSounds.play(R.raw.withdraw_login)
        } else {
            binding.leftImage.setImageResource(R.drawable.ic_withdraw_left_guest)
            binding.rightImage.setImageResource(R.drawable.ic_withdraw_right_guest)
            binding.container.background = resources.getDrawable(R.drawable.bg_withdraw_guest)
            RawSounds.play(R.raw.withdraw_guest)
        }
        // 已登录：看完广告后提现；未登录：先走微信授权登录
        binding.container.setOnClickListener {
            if (UserManager.isLoggedIn()) {
                showHint(StringDecoder.decode("", ""))
                // The ad load waits inside this listener, so it starts only after the loading
                // dialog has been dismissed and is bound to that dialog's host activity.
                val listener = object : DismissListener {
                    override fun onDismiss(fragmentActivity: FragmentActivity) {
                        // lifecycleScope ties the load to this dialog's lifecycle; on failure the
                        // host is notified and a toast appears, but this dialog stays open.
                        AdSlotManager.instance.loadAd(2000, callback = object : AdLoadCallback {
                            override fun onAdFailed() {
                                notifyHostCancel()
                                ToastUtil.showText(StringHelper.decode("", ""))
                            }

                            override fun onAdLoaded(ad: AdFlyweight) {
                                ad.show(
                                    fragmentActivity,
                                    binding.layout,
                                    object : AdEventListener {
                                        override fun onAdShown() {}

                                        override fun onAdClicked() {}

                                        override fun onAdError(e: ApiError) {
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
                                            // Only uuid, adId and requestId from the impression
                                            // report are forwarded for validation before the
                                            // withdraw request.
                                            validateParams(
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
                                            // The withdrawal is requested from the impression
                                            // report, not from onAdShown, so it needs the ad
                                            // network to report the view first.
                                            WalletManager.requestWithdraw(
                                                walletItem!!,
                                                object : WithdrawCallback {
                                                    override fun onResult(
                                                        withdrawErrorCode: WithdrawErrorCode,
                                                        withdrawItemData: AdItem
                                                    ) {
                                                        if (withdrawErrorCode == WithdrawErrorCode.SUCCESS) {
                                                            notifyHostCancel()

                                                            // The cash dialog is skipped if the fragment is
                                                            // already detached; the amount is divided by the
                                                            // same rate used for the on-screen text and then
                                                            // passed through roundToDouble(1).
                                                            activity?.let { act ->
                                                                val amount = (withdrawItemData.amount
                                                                    / LoginState.localTaskManager.rate).roundToDouble(
                                                                    1
                                                                )
                                                                // It is shown on the activity's FragmentManager so
                                                                // it stays on screen after this dialog dismisses
                                                                // itself just below.
                                                                createCashDialog(
                                                                    amount.toString()
                                                                ).show(
                                                                    act.supportFragmentManager,
                                                                    StringDecoder.decode("", "")
                                                                )
                                                            }
                                                            dismissAllowingStateLoss()
                                                        } else {
                                                            // Any code other than SUCCESS takes this branch,
                                                            // which notifies the host, shows a toast and closes
                                                            // the dialog.
                                                            notifyHostCancel()
                                                            ToastUtil.showText(StringHelper.decode("", ""))
                                                            dismissAllowingStateLoss()
                                                        }
                                                    }
                                                })
                                        }
                                    })
                            }
                        }, scope = lifecycleScope)
                    }
                }
                // The loading dialog is attached to the activity's FragmentManager; its
                // dismissListener is what starts the ad flow above.
                val adLoadingDialog = LoadingDialog()
                adLoadingDialog.dismissListener = listener
                adLoadingDialog.show(
                    requireActivity().supportFragmentManager,
                    StringDecoder.decode("", "")
                )
                // Called right after the loading dialog is shown, with the same 2000 argument that
                // the listener later passes to loadAd.
                AdSlotManager.instance.loadAdSimple(2000);
            } else {
                // Users whose type differs from the decoded value see the consent dialog first;
                // the rest go straight to WeChat login.
                if (getUserType() != StringDecoder.decode("", "")) {
                    val dialog = EmpowerFragment().also {
                        it.setEmpowerListener(object : EmpowerFragment.OnEmpowerClickListener {
                            override fun onConfirm() {
                                EventReporter.recordEvent(StringDecoder.decode("", ""))

                                // The consent dialog's own host activity is used and cast to
                                // BaseActivity before it closes itself.
                                WeChatLoginManager.startWxLogin(it.requireActivity() as BaseActivity)

                                it.dismissAllowingStateLoss()
                            }


                            override fun cancel() {
                                it.dismissAllowingStateLoss()
                            }
                        })
                    }
                    dialog.show(
                        requireActivity().supportFragmentManager,
                        StringDecoder.decode("", "")
                    )
                } else {
                    WeChatLoginManager.startWxLogin(requireActivity() as BaseActivity)
                }
            }
        }
    }

    /**
     * Both StateListener callbacks notify the host; onHide also shows a toast, while onSuccess and
     * onFailure do nothing here.
     */
    override fun onShow() {
        notifyHostCancel()
    }

    override fun onHide() {
        notifyHostCancel()
        ToastUtil.showText(StringHelper.decode("", ""))

    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RewardListener {
        // Inflates without attaching to the container, leaving the dialog framework to add the
        // root view.
        return RewardListener.inflate(inflater, container, false)
    }
}
