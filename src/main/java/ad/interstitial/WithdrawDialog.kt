/*
 * Displays the configured upload limit as an amount in a full-screen dialog that the user cannot
 * cancel, animates its content in, and posts events on the shared EventHub when it is left.
 * initViews sets the amount, schedules a fade-then-scale entrance and picks one of two paths by
 * package name. The first path, loadAd, shows an ad in slot 1020 and starts the countdown once
 * that ad reports, errors or fails to load. The other path starts the countdown right away. A tap
 * on continue and the end of the countdown both go through the continue button's click handler,
 * and the button's clickable flag keeps the auto-jump from repeating a manual tap.
 */
package ad.interstitial

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import EllaVio.EventReporter
import app.base.AppConfig
import app.base.BaseDialogFragment
import com.app.mobile.ui.core.R
import databinding.FragmentWithdrawBinding
import app.dialog2.WalletPlaceholder
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.sound.SoundPlayer
import app.ad.track.StringHelper
import app.events.EventNames
import app.permission.CountdownTimer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setVisible
import app.permission.setGone

class WithdrawDialog : BaseDialogFragment<FragmentWithdrawBinding>() {

    companion object {
        /**
         * Total ticks handed to CountdownTimer; the on-screen text shows each remaining tick with
         * an "s" suffix.
         */
        private const val AUTO_JUMP_DELAY = 4
        private const val ANIMATION_DURATION = 250L
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentWithdrawBinding.inflate(inflater, container, false)

    /**
     * With MATCH_PARENT width and height, the dialog covers the whole window from the top, with a
     * 0.90 dim behind it.
     */
    override fun getGravity() = Gravity.TOP

    override fun getWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDimAmount(): Float = 0.90f

    /**
     * This decoded name is the prefix of every ad event tracked in loadAd, so changing it renames
     * those events.
     */
    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun initViews() {

        // 禁止点击外部取消
        isOutsideCancelable = false
        // 禁止返回键取消
        isCancelable = false

        SoundPlayer.play(R.raw.dialog_show)

        //初始化提现额度
        val limitVal = AppConfig.uploadLimits.limit

        // 先按金额位数显示占位数字
        if (limitVal % 100 == 0) {
            // The placeholder has as many digits as the whole-unit amount; for example, limitVal
            // 500 gives "5", so forLength(1).
            binding.amountView.setValue(
                DigitPlaceholder.forLength((limitVal / 100).toString().length),
                false
            )
        } else {
            // For a limit not divisible by 100, such as 250, the float 2.5 becomes a string and is
            // split with a decoded separator. The lengths of the first two pieces size the
            // placeholder on each side of the dot.
            val splitResult = (limitVal / 100.0f).toString().split(StringHelper.decode("", ""))
            binding.amountView.setValue(
                DigitPlaceholder.forLength(splitResult[0].length) + "." +
                        DigitPlaceholder.forLength(splitResult[1].length),
                false
            )
        }

        // The real value then replaces the placeholder. This branch uses integer division, which
        // truncates. With a divisor of 100, 500 shows "5", while the float branch turns 250 into
        // "2.5".
        if (limitVal % 100 == 0) {
            binding.amountView.setValue(
                (limitVal / AppConfig.uploadLimits.divisor).toString(),
                false
            )
        } else {
            binding.amountView.setValue(
                (limitVal.toFloat() / AppConfig.uploadLimits.divisor).toString(),
                false
            )
        }

        // The entrance waits 500 ms, fades contentView from 0.2 to full alpha over 150 ms, waits
        // 180 ms, then scales scaleLayer from 0.7 to 1 over 250 ms, about 1080 ms in all. Both
        // delays run in lifecycleScope.
        lifecycleScope.launch {
            delay(500)

            binding.contentView.setVisible()

            val fadeAnimator = ValueAnimator.ofFloat(0.2f, 1.0f).apply {
                duration = 150
                addUpdateListener { animation ->
                    binding.contentView.alpha = animation.animatedValue as Float
                }
            }

            fadeAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // The scale step is chained to the end of the fade, so scaleLayer appears only
                // after the content is fully opaque.
                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束后延迟显示 scaleLayer
                    lifecycleScope.launch {
                        delay(180)
                        binding.scaleLayer.setVisible()

                        // 创建缩放动画
                        val scaleAnimator = ValueAnimator.ofFloat(0.7f, 1.0f).apply {
                            duration = ANIMATION_DURATION
                            interpolator = LinearInterpolator()
                            addUpdateListener { animation ->
                                val scaleFactor = animation.animatedValue as Float
                                binding.scaleLayer.scaleX = scaleFactor
                                binding.scaleLayer.scaleY = scaleFactor
                            }
                        }
                        scaleAnimator.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })

            fadeAnimator.start()
        }

        // The dialog tries an ad only when the package name equals the decoded string. Any other
        // package, or a null context, goes straight to the countdown.
        if (context?.packageName == StringHelper.decode("", "")) {
            loadAd()
        } else {
            startCountdown()
        }

        // Setting isClickable to false is what the countdown's onFinish checks, so an auto-jump
        // after a manual tap does nothing.
        binding.continueButton.setOnClickListener { v ->
            // 避免重复点击
            v.isClickable = false

            // The dialog is dismissed with state loss allowed. An EmptyMarker and then a
            // WalletPlaceholder are posted to the EventHub view model, each keyed by its class
            // name.
            dismissAllowingStateLoss()
            val returnHome = EmptyMarker()
            ScopedViewModels.getViewModel(EventHub::class.java).post(EmptyMarker::class.java.name, returnHome, 0L)

            val event = WalletPlaceholder()
            ScopedViewModels.getViewModel(EventHub::class.java).post(WalletPlaceholder::class.java.name, event, 0L)
        }

        isOutsideCancelable = false
        isCancelable = false
    }

    /**
     * Shows countdownText and counts down from AUTO_JUMP_DELAY in lifecycleScope. Several ad
     * callbacks call this method.
     */
    fun startCountdown() {
        lifecycleScope.launch {
            binding.countdownText.setVisible()

            // At 0 the text is hidden rather than reading "0s"; a tick of 3 shows "3s后自动跳转到提现页".
            // onFinish clicks continue only if the user has not already tapped it.
            CountdownTimer.launchCountdown(
                total = AUTO_JUMP_DELAY,
                scope = lifecycleScope,
                onTick = { remainingTime ->
                    if (remainingTime == 0) {
                        binding.countdownText.setGone()
                    } else {
                        binding.countdownText.text = "${remainingTime}s后自动跳转到提现页"
                    }
                },
                onFinish = { if (binding.continueButton.isClickable) binding.continueButton.performClick() }
            )
        }
    }

    /**
     * Requests an ad for slot 1020 in lifecycleScope. Tracking events use the getTrackingName
     * prefix plus an internal ad suffix.
     */
    fun loadAd() {
        AdSlotManager.getInstance().loadAd(
            slotId = 1020,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.trackEvent(
                        EventNames.eventName(getTrackingName(), "_internal_ad_load_success")
                    )
                    // Slot 1020 is released as soon as the ad loads, before the ad is shown in
                    // adContainer.
                    AdSlotManager.getInstance().releaseAd(1020)
                    adFlyweight.showIn(
                        activity = requireActivity(),
                        parentView = binding.adContainer,
                        flyweightShowCallback = object : AdEventListener {
                            override fun onAdClicked() {
                                EventReporter.trackEvent(
                                    EventNames.eventName(getTrackingName(), "_internal_ad_click")
                                )
                            }

                            override fun onAdShown() {
                                EventReporter.trackEvent(
                                    EventNames.eventName(getTrackingName(), "_internal_ad_show")
                                )
                            }

                            // A show error, a close report, and a load failure (onAdFailed) each
                            // fall back to startCountdown.
                            override fun onAdError(adError: ApiError) {
                                startCountdown()
                            }

                            // onAdReported is tracked as the ad's close event, and it is what
                            // starts the countdown after a shown ad.
                            override fun onAdReported(
                                uuid: String,
                                slotId: Int,
                                platformId: Int,
                                adId: String,
                                price: Long,
                                adActivityTime: Long,
                                requestId: String
                            ) {
                                EventReporter.trackEvent(
                                    EventNames.eventName(getTrackingName(), "_internal_ad_close")
                                )

                                startCountdown()
                            }
                        }
                    )
                }

                override fun onAdFailed() {
                    startCountdown()
                }
            },
            scope = lifecycleScope
        )
    }
}
