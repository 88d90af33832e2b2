/*
 * Shows a full-screen, non-cancelable reward popup. It pops its content in, spins an image without
 * end, counts the awarded coins up from zero, shows the user's balance and tries to load an ad
 * into a container. The coin count is written into the fragment arguments by newInstance and read
 * back in initViews with the same key expression. onDismiss later posts that count as a
 * RewardMessage on the event hub. Closing goes through the overridden dismissAllowingStateLoss,
 * which plays a shrink animation and only calls the real dismissal when it ends, so onDismiss
 * fires after the animation.
 */
package app.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import ad.cache.AdEventListener
import ad.cache.AdValidator as AdEventTracker
import ad.cache.AdFlyweight
import app.api.ApiError
import app.account.UserManager
import app.base.BaseDialogFragment
import app.permission.formatDouble as formatDecimal
import app.permission.setGone
import app.permission.setVisible
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.util.StringFormat
import app.animation2.TextAnimations.NumberTextUpdateListener
import app.databinding.CoinRewardDialogBinding as RewardDialogViews
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.task.RewardMessage
import app.util.StatusBarHelper
import com.app.mobile.ui.core.R

class CoinRewardDialog : BaseDialogFragment<RewardDialogViews>() {

    /**
     * Reward amount taken from the arguments; it stays 0 when none was given, and it is the value
     * onDismiss posts.
     */
    private var coinNum = 0

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDimAmount(): Float = 0f

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RewardDialogViews {
        return RewardDialogViews.inflate(inflater, container, false)
    }

    override fun initViews() {
        coinNum = arguments?.getInt(StringDecoder.decode("", "")) ?: 0
        // Touch-outside and back dismissal are both disabled, so within this class the close
        // button, shown after 250 ms, is the way out.
        setCanceledOnTouchOutside(false)
        isCancelable = false

        with(binding) {
            // Overshoot pop: the scale runs 0.8 to 1.1 and settles at 1.0 over 500 ms.
            ValueAnimator.ofFloat(0.8f, 1.1f, 1.0f).apply {
                addUpdateListener { animator ->
                    val scale = animator.animatedValue as Float
                    scaleView.scaleX = scale
                    scaleView.scaleY = scale
                }
                duration = 500
            }.start()

            val rotation = ObjectAnimator.ofFloat(
                spinnerImage,
                StringDecoder.decode("", ""),
                360f
            ).apply {
                duration = 3500
                // A linear interpolator with RESTART and infinite repeats gives one steady 360
                // degree turn every 3.5 s, with no easing at the seam.
                interpolator = LinearInterpolator()
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
            }
            rotation.start()
        }

        lifecycleScope.launch {
            // Runs in lifecycleScope, so this delayed step is cancelled if the fragment's
            // lifecycle ends before the 250 ms pass.
            delay(250)
            with(binding) {
                closeButton.setVisible()
                val view = coinNumView
                val number: Number = coinNum
                // For example, a coinNum of 50 animates from 0f to 50f over 700 ms, speeding up
                // toward the end.
                val animator = ValueAnimator.ofFloat(0f, number.toFloat()).setDuration(700)
                // The Float branch never applies here, because number always holds the Int
                // coinNum.
                val format = StringFormat.concat(
                    "%1\$01.",
                    StringDecoder.decode(if (number is Float) "" else "", ""),
                    ""
                )
                animator.interpolator = AccelerateInterpolator()
                animator.addUpdateListener(NumberTextUpdateListener(view, format))
                animator.start()
                val currentUserInfo = UserManager.getUserInfo()
                // The balance is taskGold plus cbGold, or null when there is no user info.
                val newCoinNum = currentUserInfo?.run {
                    taskGold + cbGold
                }
                val coinStr = newCoinNum.toString()
                // Coins convert at 10000 per unit, so 25000 coins gives 2.5 before formatting.
                val coinInYuan = (newCoinNum ?: 0) / 10000.0
                rewardText.text =
                    getString(R.string.coin_reward_balance, coinStr, coinInYuan.formatDecimal().toString())
            }
        }
        binding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Requests slot 1040 at the width from reward_ad_width, tied to lifecycleScope.
        AdSlotManager.getInstance().loadAd(
            1040,
            resources.getDimension(R.dimen.reward_ad_width).toInt(),
            0,
            object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    // The container is made visible only once an ad has loaded; a failure leaves
                    // it as laid out.
                    binding.adContainer.setVisible()
                    ad.show(
                        requireActivity(),
                        binding.adContainer,
                        AdCallbackAdapter(this@CoinRewardDialog)
                    )
                }

                override fun onAdFailed() {
                }
            },
            lifecycleScope
        )
    }

    /**
     * Every close, including the button, first hides the button and shrinks scaleView from 1 to 0
     * over 300 ms. The superclass dismissal runs only in onAnimationEnd.
     */
    override fun dismissAllowingStateLoss() {
        binding.closeButton.setGone()
        ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            addUpdateListener { animator ->
                val scale = animator.animatedValue as Float
                binding.scaleView.scaleX = scale
                binding.scaleView.scaleY = scale
            }
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    super@CoinRewardDialog.dismissAllowingStateLoss()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }.start()
    }

    /**
     * Posts the reward under RewardMessage's class name, so listeners hear of it only after the
     * dialog is gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val message = RewardMessage(coinNum)
        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        val name = RewardMessage::class.java.name
        eventBus.post(name, message, 0L)
    }

    override fun onResume() {
        super.onResume()
        // Applied again on each resume, so the light status bar holds after returning from another
        // screen.
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
    }

    /**
     * Holds the dialog to reach its views. Both an ad error and a report hide the ad container.
     */
    private class AdCallbackAdapter(private val dialog: CoinRewardDialog) : AdEventListener {

        override fun onAdShown() {
        }

        override fun onAdClicked() {
        }

        override fun onAdError(error: ApiError) {
            dialog.binding.adContainer.setGone()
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
            AdEventTracker.validateParams(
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
            // The container is hidden once the report has been passed on.
            dialog.binding.adContainer.setGone()
        }
    }

    companion object {
        /**
         * Stores num in the arguments so that it survives fragment recreation; initViews reads it
         * back.
         */
        fun newInstance(num: Int): CoinRewardDialog {
            val dialog = CoinRewardDialog()
            dialog.arguments = Bundle().apply {
                putInt(StringDecoder.decode("", ""), num)
            }
            return dialog
        }
    }
}
