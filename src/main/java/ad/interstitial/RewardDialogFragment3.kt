/*
 * A full-screen dialog that reveals a reward amount in timed animation steps and then pays it out
 * once the user clicks through a rewarded ad. initViews wires the buttons, shows a masked amount
 * and plays a sound, and 500 ms later starts text1Animator, whose end chains into text2Animator.
 * text2Animator reveals the real amount and the close button, then starts a button pulse and a
 * six-second countdown that taps the reward button by itself. The reward button leads to
 * showAdDialog, which shows a status dialog, fetches and displays an ad, and on an ad click
 * dismisses it and calls completeReward. The clickable flag on rewardButton and the shared
 * pulseAnimator keep a manual tap, a close and the auto tap from all firing the claim.
 */
package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import app.api.ApiError
import app.base.ActivityTracker
import app.base.AppConfig
import app.dialog.RewardDialogBinding
import app.dialog2.WalletManager
import app.events.EventNames
import app.dialog.PremiumChecker
import app.cluster.AppContextHolder
import app.permission.CountdownTimer
import app.permission.ToastUtil
import app.permission.setGone
import app.permission.setInvisible
import app.permission.setVisible
import app.sound.SoundPlayer
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.time.ServerTimeSync
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.createStatusDialog
import com.app.mobile.ui.core.openByType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 广告积分领取
 */
class RewardDialogFragment3 : BaseBindingFragment<RewardDialogBinding>() {

    /**
     * Also used as the prefix of the close-click event name recorded in initViews.
     */
    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun getDimAmount(): Float = 0.9f

    override fun getGravity(): Int = Gravity.TOP

    override fun getHeight(): Int = MATCH_PARENT

    override fun getWidth(): Int = MATCH_PARENT

    /**
     * Built on the first showAdDialog call; every ad callback later dismisses this same instance.
     */
    private val adCache by lazy {
        createStatusDialog()
    }

    override fun initViews() {
        setLoading(false)
        setCancelable(false)
        binding.closeButton.setOnClickListener {
            EventReporter.recordEvent(EventNames.eventName(getTrackingName(), "_click_close"))
            // Turning off the reward button makes the countdown's onFinish skip its performClick,
            // so closing cannot be followed by an automatic claim.
            binding.rewardButton.isClickable = false
            pulseAnimator?.cancel()
            closeDismissListener?.onClose()
            TaskRewardManager.finishTask(true, false)
            dismissAllowingStateLoss()
        }

        // The amount is handled in hundredths: 12800 gives 12800 / 100 = 128, and its digit count
        // of 3 is passed to zeroString, so the masked text has as many places as the real value.
        val currentAmount = AppConfig.instance.getUploadLimits().amount
        // Whole multiples of 100 show only an integer part; anything else goes through the float
        // branch, which also masks the fractional digits.
        if (currentAmount % 100 == 0) {
            binding.amountView.setAmount(
                FirstTaskManager.instance.zeroString((currentAmount / 100).toString().length),
                false
            )
        } else {
            // Index 1 is read just below, so the split must give at least two parts, or an
            // IndexOutOfBoundsException is thrown; for 12850 the float is 128.5.
            val amount = (currentAmount / 100f).toString().split(StringHelper.decode("", ""))
            binding.amountView.setAmount(
                "${FirstTaskManager.instance.zeroString(amount[0].length)}.${
                    FirstTaskManager.instance.zeroString(
                        amount[1].length
                    )
                }",
                false
            )
        }
        // Only an exact 12800 plays the big sound; every other amount plays the normal one.
        if (currentAmount == 12800) {
            SoundPlayer.RawSounds.play(R.raw.reward_big_sound)
        } else {
            SoundPlayer.RawSounds.play(R.raw.reward_sound)
        }
        // 延迟
        lifecycleScope.launch {
            // The content appears half a second after setup, and the fade-in starts from this
            // point; lifecycleScope drops the step if the fragment is destroyed first.
            delay(500)
            binding.contentView.setVisible()
            text1Animator(binding.contentView, currentAmount).start()
        }
        binding.rewardButton.setOnClickListener {
            // Switched off first, so a second tap or the countdown's auto tap cannot open another
            // ad dialog.
            it.isClickable = false
            pulseAnimator?.cancel()
            // The animation started by text2Animator is hidden because the claim is now in
            // progress.
            binding.animationView.setGone()
            showAdDialog()
        }
        setLoading(false)
        setCancelable(false)
    }

    /**
     * Picks one of two report keys by the stored task price and reports it with cachedConfig,
     * which onAdReported in showAdDialog fills. It then finishes the task, records the withdraw
     * time and opens the next screen before closing.
     */
    override fun initViews2() {
        val cfg = FirstTaskManager.instance.getStoredTask()
        // A missing task or price counts as 0, so it takes the second key; only a price above
        // 3,000,000 takes the first.
        val res = if ((cfg?.price ?: 0) > 3000000) StringHelper.decode("", "") else StringHelper.decode("", "")
        TaskRewardManager.serverTaskManager.reportTask(
            res,
            FirstTaskManager.instance.cachedConfig
        )

        // This path calls finishTask(true), while the close button calls finishTask(true, false).
        lifecycleScope.launch {
            TaskRewardManager.finishTask(true)
            WalletManager.instance.setLastWithdrawTime(ServerTimeSync.instance.elapsedMillis())
        }
        requireActivity().openByType()
        lifecycleScope.launch {
            // The 300 ms wait lets openByType start before this dialog is removed;
            // dismissAllowingStateLoss avoids a crash if state is already saved.
            delay(300)
            dismissAllowingStateLoss()
        }

    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogBinding {
        return RewardDialogBinding.inflate(inflater, container, false)
    }

    // 当前正在播放的按钮缩放动画
    private var pulseAnimator: Animator? = null

    // 创建缩放动画（用于展示按钮）
    private fun createPulseAnimator(vararg buttonViews: View): Animator {
        // Scales from 1 to 1.1 and back, 500 ms each way, so one pulse takes a second. With
        // INFINITE repeat it runs until pulseAnimator.cancel() is called.
        return ValueAnimator.ofFloat(1f, 1.1f).apply {
            addUpdateListener { animator ->
                val scale = animator.animatedValue as Float
                buttonViews.forEach {
                    it.scaleX = scale
                    it.scaleY = scale
                }
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500
        }
    }

    /**
     * Fades the view in from 0.2 to full alpha in 150 ms. When it ends it waits 180 ms and starts
     * text2Animator, passing the same amount along.
     */
    private fun text1Animator(view: View, noviceReward: Int): ValueAnimator {
        val endFloat = 1f
        val animator = ValueAnimator.ofFloat(0.2f, endFloat).apply {
            duration = 150
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                view.alpha = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {

                }

                override fun onAnimationEnd(p0: Animator) {
                    // Launched in lifecycleScope so the second stage does not touch the binding
                    // after the view lifecycle ends.
                    lifecycleScope.launch {
                        // 在文本动画完成后延迟执行新动画
                        delay(180)
                        binding.scaleLayer.setVisible()
                        val animator0 = text2Animator(binding.scaleLayer, noviceReward)
                        animator0.start()
                    }

                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }
            })

        }

        return animator
    }

    private fun text2Animator(view: View, noviceReward: Int): ValueAnimator {
        // Linear keyframes 0.75 → 1.1 → 1 over 450 ms, about 225 ms per segment: the layer
        // overshoots, then settles at full size.
        val animator = ValueAnimator.ofFloat(0.75f, 1.1f, 1f).apply {
            duration = 450
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                // The scale is written to binding.scaleLayer directly; the only caller passes that
                // same layer.
                binding.scaleLayer.scaleX = value
                binding.scaleLayer.scaleY = value
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    binding.closeButton.setVisible()
                    // A multiple of 100 uses integer division, e.g. 12800 with a unit of 100 shows
                    // "128"; otherwise float division shows 12850 as "128.5". An integer unit of 0
                    // throws ArithmeticException, and the float path gives Infinity.
                    if (noviceReward % 100 == 0) {
                        binding.amountView.setAmountText((noviceReward / AppConfig.instance.getUploadLimits().unit).toString())
                    } else {
                        binding.amountView.setAmountText((noviceReward.toFloat() / AppConfig.instance.getUploadLimits().unit).toString())
                    }
                    // launchWhenResumed holds the pulse and countdown while the fragment is not
                    // resumed, so they start only once it is in the foreground.
                    lifecycleScope.launchWhenResumed {
                        delay(1_000)
                        // Stored so that the close button and the reward button can cancel the
                        // endless pulse.
                        pulseAnimator = createPulseAnimator(binding.iconImage).also { it.start() }
                        binding.animationView.setVisible()
                        binding.animationView.playAnimation()

                        binding.countdownText.setVisible()
                        // Counts down from 6 seconds. Each tick shows the remaining seconds, and
                        // the text is hidden at 0.
                        CountdownTimer.launchCountdown(
                            total = 6,
                            scope = lifecycleScope,
                            onTick = { seconds ->
                                if (seconds == 0) {
                                    binding.countdownText.setGone()
                                } else binding.countdownText.text = "${seconds}s后自动领取"
                            },
                            onFinish = {
                                // 自动点击操作
                                if (binding.rewardButton.isClickable) {
                                    // The click goes through only if nobody has tapped reward or
                                    // close yet, since both switch off clickability.
                                    binding.rewardButton.performClick()
                                }
                            }
                        )
                    }
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }
            })

        }


        return animator
    }

    /**
     * Asks for a banner as wide as the screen minus the horizontal margin, passing a height of 0.
     * A load shows the container and fills it; a failure leaves it hidden.
     */
    private fun loadBannerAd() {
        AdSlotManager.instance.loadAd(
            devId = 1040,
            screenWidth = AppContextHolder.getScreenWidth() - resources.getDimension(R.dimen.banner_horizontal_margin).toInt(),
            heightPx = 0,
            loadCallback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    binding.adContainer.setVisible()
                    activity?.let { act ->
                        adFlyweight.show(act, binding.adContainer, null)
                    }

                }

                override fun onAdFailed() {
                }
            }, scope = lifecycleScope
        )
    }

    // ==================== 广告 ====================

    private fun showAdDialog() {
        // The status dialog covers the screen while the ad loads. adLayout is made invisible 300
        // ms later, which keeps its layout space.
        adCache.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
        lifecycleScope.launch {
            delay(300)
            binding.adLayout.setInvisible()
        }
        EventReporter.recordEvent(StringHelper.decode("", ""))
        // Fetches slot 2001 and, once it loads, shows slot 1022, then waits a second before
        // showing the ad in adLayout of the activity now in front.
        AdSlotManager.instance.fetchAd(
            2001,
            loadCallback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.recordEvent(StringHelper.decode("", ""))
                    AdSlotManager.instance.showAd(1022)
                    lifecycleScope.launch {
                        delay(1000)
                        // With no current activity the coroutine returns, no ad is shown and the
                        // status dialog stays open.
                        val act: Activity = ActivityTracker.instance.currentActivity ?: return@launch

                        adFlyweight.show(act, binding.adLayout, adEventListener = object : AdEventListener{
                            override fun onAdShown() {
                                EventReporter.recordEvent(StringHelper.decode("", ""))
                            }

                            // A click on the ad is what grants the reward: the status dialog
                            // closes and completeReward runs at once.
                            override fun onAdClicked() {
                                // 点击自动关闭
                                adCache.dismissAllowingStateLoss()
                                completeReward()
                                EventReporter.recordEvent(StringHelper.decode("", ""))
                                lifecycleScope.launch {
                                    // After the claim, slots 1040 and 1020 are shown, and after a
                                    // 5 s wait non-premium users get another fetch on slot 1022.
                                    AdSlotManager.instance.showAd(
                                        1040,
                                        act.resources.getDimension(R.dimen.ad_banner_width).toInt()
                                    )
                                    AdSlotManager.instance.showAd(1020)
                                    delay(5000)
                                    if (!PremiumChecker.isPremium()) {
                                        EventReporter.recordEvent(StringHelper.decode("", ""))
                                        AdSlotManager.instance.fetchAd(
                                            1022,
                                            loadCallback = object : AdLoadCallback {
                                                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                                    EventReporter.recordEvent(StringHelper.decode("", ""))
                                                    // Uses whichever activity is current when this load
                                                    // returns, which may differ from act captured above.
                                                    ActivityTracker.instance.currentActivity?.let { currentAct ->
                                                        adFlyweight.show(currentAct, binding.adLayout, object : AdEventListener{
                                                            override fun onAdShown() {
                                                                EventReporter.recordEvent(StringHelper.decode("", ""))
                                                            }

                                                            override fun onAdClicked() {
                                                                EventReporter.recordEvent(StringHelper.decode("", ""))
                                                            }

                                                            override fun onAdError(error: ApiError) {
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
                                                                // Only uuid, adId and requestId are passed through;
                                                                // the other parameters are given as empty strings.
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
                                                                EventReporter.recordEvent(StringHelper.decode("", ""))
                                                                // Each report from the follow-up ad also shows slot
                                                                // 1020 again.
                                                                AdSlotManager.instance.showAd(1020)
                                                            }
                                                        })
                                                    }
                                                }

                                                override fun onAdFailed() {
                                                }
                                            },
                                            scope = lifecycleScope
                                        )
                                    }
                                }
                            }

                            // Show errors close the status dialog, show a toast and turn the
                            // reward button back on so the user can try again.
                            override fun onAdError(error: ApiError) {
                                adCache.dismissAllowingStateLoss()
                                ToastUtil.showText(StringHelper.decode("", ""))
                                binding.rewardButton.isClickable = true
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
                                EventReporter.recordEvent(StringHelper.decode("", ""))
                                // Saves the reported ad details in cachedConfig, where initViews2
                                // reads them for its task report.
                                FirstTaskManager.instance.cachedConfig = ServerTaskParams(
                                    uuid,
                                    slotId,
                                    platformId,
                                    adId,
                                    price,
                                    adActivityTime
                                )
                            }
                        })
                    }

                }

                // A failed fetch recovers the same way as a show error: dismiss, toast and a
                // clickable reward button again.
                override fun onAdFailed() {
                    adCache.dismissAllowingStateLoss()
                    ToastUtil.showText(StringHelper.decode("", ""))
                    binding.rewardButton.isClickable = true
                }
            }, scope = lifecycleScope
        )

    }


}
