/*
 * Shows a full-screen reward dialog with an amount read from AppConfig, animates its content in,
 * and offers a close button and a total button. The first press of the total button, either by the
 * user or by the countdown's automatic press, disables the button, shows a spinner and loads an ad
 * for slot 1020 into the layout. A click on that ad, or a 3-second timeout, sets adShown and
 * re-enables the button. The next press then calls showDialog, which reports the task, grants the
 * reward and posts EventHub events before dismissing. If the slot 1020 ad fails, errors or is
 * reported, an express ad for slot 1040 fills adCard after 2 seconds.
 */
package ad.interstitial

import app.api.ApiError
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import app.animation.ViewAnimations
import app.base.AppConfig
import app.base.BaseDialogFragment
import app.ad.track.StringHelper
import com.app.mobile.ui.core.R
import databinding.InterstitialAdDialogBinding as RewardDialogBinding
import java.text.DecimalFormat
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.progress.SpinnerDialogFragment
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.sound.RawSounds
import ad.interstitial.giveNewTaskUser
import app.task.TaskRewardManager
import app.time.ServerTimeSync
import EllaVio.EventReporter
import app.permission.CountdownTimer
import app.permission.setInvisible
import app.permission.setVisible
import app.dialog2.WalletManager
import app.dialog2.WalletPlaceholder

class InterstitialAdDialog : BaseDialogFragment<RewardDialogBinding>() {
    override fun getTrackingName(): String = StringHelper.decode("", "")

    /**
     * Read and written by the timeout coroutine, the ad listener and the total-button handler.
     * Once it is true, the next total press claims the reward instead of loading another ad.
     */
    var adShown = false
    /**
     * One spinner instance is shared by loadAdWithTimeout and showDialog. So the spinner shown
     * during the ad load is the same object shown again while the reward is granted.
     */
    val dialogHolder by lazy { SpinnerDialogFragment() }

    /**
     * -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
     */
    override fun getWidth(): Int = -1

    override fun getHeight(): Int = -1

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogBinding {
        return RewardDialogBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        RawSounds.play(R.raw.dialog_sound)

        AppConfig.instance.let {
            // Whole amounts print without decimals, so 500 cents gives "5". Otherwise the pattern
            // formats a float, so 250 cents passes 2.5 to the DecimalFormat.
            if (it.uploadLimits.cents % 100 == 0) {
                binding.priceText.text = (it.uploadLimits.cents / 100).toString()
            } else {
                val format = DecimalFormat(StringHelper.decode("", ""))
                val price = format.format(it.uploadLimits.cents / 100f)
                binding.priceText.text = price
            }
        }

        // The entrance runs in sequence: a 500 ms wait, then a fade from 0.2 to 1 over 150 ms,
        // then 180 ms later a scale from 0.7 to 1 over 250 ms. That is about 1080 ms in total.
        lifecycleScope.launch {
            delay(500)
            binding.content.setVisible()
            ValueAnimator.ofFloat(0.2f, 1f).apply {
                duration = 150
                addUpdateListener { animator ->
                    onAlphaUpdate(this, animator)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {}
                    override fun onAnimationRepeat(p0: Animator) {}
                    override fun onAnimationEnd(p0: Animator) {
                        // The scale step is started from onAnimationEnd so that the scale layer
                        // only appears after the fade has finished.
                        lifecycleScope.launch {
                            delay(180)
                            binding.scaleLayer.setVisible()
                            ValueAnimator.ofFloat(0.7f, 1f).apply {
                                duration = 250
                                interpolator = LinearInterpolator()
                                addUpdateListener { animator ->
                                    binding.scaleLayer.scaleX = animator.animatedValue as Float
                                    binding.scaleLayer.scaleY = animator.animatedValue as Float
                                }
                            }.start()
                        }
                    }

                    override fun onAnimationCancel(p0: Animator) {}
                })
            }.start()
        }

        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.totalButton.setOnClickListener { onTotalClick(it) }

        // When the countdown ends, press the total button unless it is currently disabled
        CountdownTimer.launchCountdown(
            total = 2,
            scope = lifecycleScope,
            onTick = { _ -> },
            onFinish = {
                val view = binding.totalButton
                if (view.isClickable) {
                    // isClickable is false while an ad load is pending, so the automatic press
                    // cannot start a second load. Earlier, setOnClickListener has made the button
                    // clickable.
                    view.performClick()
                }
            }
        )

        // The pulse keeps drawing attention to the total button while it waits for a press.
        ViewAnimations.createPulseAnimator(binding.totalButton).start()
    }

    private fun onCloseClick(view: View) {
        EventReporter.recordEvent("${getTrackingName()}_click_close")

        // Passing false still reports the task and grants the reward; it only skips the ExitTask
        // post.
        showDialog(false)

        ScopedViewModels.getViewModel(EventHub::class.java).post(
            EmptyMarkerAlt::class.java.name,
            EmptyMarkerAlt(),
            0L
        )
    }

    private fun onTotalClick(view: View) {
        EventReporter.recordEvent("${getTrackingName()}_click_total")

        // The button has two phases: the first press loads an ad, and the press after adShown
        // becomes true claims the reward.
        if (adShown) {
            showDialog(true)
        } else {
            // Disabling the button blocks repeated loads until the timeout or an ad click
            // re-enables it.
            binding.totalButton.isClickable = false
            loadAdWithTimeout()
        }
    }

    private fun onAlphaUpdate(animator1: ValueAnimator, animator: ValueAnimator) {
        animator.let {
            binding.content.alpha = it.animatedValue as Float
        }
    }

    fun showDialog(isWallet: Boolean) {
        binding.layout.setInvisible()

        var taskType = StringHelper.decode("", "")
        // A missing stored task counts as price 0. Only a price above 3,000,000 switches taskType
        // to the second decoded string.
        if ((FirstTaskManager.instance.storedTask?.price ?: 0) > 3_000_000) {
            taskType = StringHelper.decode("", "")
        }

        TaskRewardManager.serverTaskManager.reportTask(taskType, FirstTaskManager.cachedConfig)

        lifecycleScope.launch {
            TaskRewardManager.giveNewTaskUser(considerRegistration = true)
            WalletManager.instance.setLastWithdrawTime(ServerTimeSync.instance.elapsedMillis())
        }

        val dialog = dialogHolder
        // The coroutine is launched before show below, so the spinner stays up for 1.5 s. After
        // that, the spinner and this dialog are dismissed, and the wallet event is posted.
        dialog.lifecycleScope.launch {
            delay(1500)
            dialog.dismissAllowingStateLoss()
            dismissAllowingStateLoss()
            ScopedViewModels.getViewModel(EventHub::class.java).post(
                WalletPlaceholder::class.java.name,
                WalletPlaceholder(),
                0L
            )

            // isWallet is true only on the total-button path, never from the close button.
            if (isWallet) {
                ScopedViewModels.getViewModel(EventHub::class.java).post(
                    ExitTask::class.java.name,
                    ExitTask(),
                    0L
                )
            }
        }
        dialog.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
    }

    /**
     * This is the fallback path. It loads an express ad for slot 1040 at the express_ad_width size
     * and shows it in adCard.
     */
    fun showExpressAd() {
        EventReporter.flushEvent("${getTrackingName()}_showExpressAd")
        AdSlotManager.lazyInstance.loadAd(
            1040,
            resources.getDimension(R.dimen.express_ad_width).toInt(),
            0,
            object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    binding.adCard.setVisible()
                    activity?.let {
                        adFlyweight.show(it, binding.adCard, null)
                        // A refresh of slot 1040 is requested only after the loaded ad has been
                        // shown, and only while the fragment still has an activity.
                        AdSlotManager.lazyInstance.refreshAd(
                            1040,
                            resources.getDimension(R.dimen.express_ad_width).toInt()
                        )
                    }
                }

                override fun onAdFailed() {}
            },
            this.lifecycleScope
        )
    }

    /**
     * This races a 3-second timeout against the slot 1020 load. Whichever path first sets adShown
     * decides whether the loaded ad is still displayed.
     */
    fun loadAdWithTimeout() {
        lifecycleScope.launch {
            dialogHolder.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
            delay(3000)
            // If no ad click has happened within 3 s, the spinner closes and the button is
            // unlocked anyway. The next press then grants the reward.
            if (!adShown) {
                dialogHolder.dismissAllowingStateLoss()
                adShown = true
                binding.totalButton.isClickable = true
            }
        }

        AdSlotManager.lazyInstance.loadAd(
            1020,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.emitEvent("${getTrackingName()}_internal_ad_load_success")
                    AdSlotManager.lazyInstance.refreshAd(1020)
                    // If the timeout has already set adShown, the late-loaded ad is not shown.
                    if (!adShown) {
                        adFlyweight.show(requireActivity(), binding.layout, object : AdEventListener {
                            override fun onAdShown() {
                                EventReporter.dispatchEvent("${getTrackingName()}_internal_ad_click")
                            }

                            override fun onAdClicked() {
                                EventReporter.dispatchEvent("${getTrackingName()}_internal_ad_show")
                                // The ad click unlocks the same state as the timeout does, so the
                                // timeout's own check then skips its work.
                                adShown = true
                                binding.totalButton.isClickable = true
                                dialogHolder.dismissAllowingStateLoss()
                            }

                            // A display error closes the spinner and switches to the express ad
                            // after 2 s.
                            override fun onAdError(error: ApiError) {
                                dialogHolder.dismissAllowingStateLoss()

                                lifecycleScope.launch {
                                    delay(2000)
                                    showExpressAd()
                                }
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
                                // Only uuid, adId and requestId are passed for validation; the
                                // other six arguments are empty strings.
                                AdValidator.validateParams(
                                    "", "", uuid,
                                    "", "", adId,
                                    "", "", requestId
                                )
                                EventReporter.recordEvent("${getTrackingName()}_internal_ad_close")

                                lifecycleScope.launch {
                                    delay(2000)
                                    showExpressAd()
                                }
                            }
                        })
                    }
                }

                // A load failure takes the same fallback as a display error: the spinner closes,
                // then the express ad loads 2 s later.
                override fun onAdFailed() {
                    dialogHolder.dismissAllowingStateLoss()

                    lifecycleScope.launch {
                        delay(2000)
                        showExpressAd()
                    }
                }
            },
            scope = this.lifecycleScope
        )
    }
}
