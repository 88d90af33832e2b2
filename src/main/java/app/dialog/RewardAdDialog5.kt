/*
 * A full-screen dialog that shows a coin count, offers a button that plays an ad, and raises the
 * count when a matching task event arrives. newInstance packs the coin amount and task name into
 * arguments, and initViews reads them, starts the animations and wires the buttons, a second ad
 * and the event observer. A tap on the reward button loads ad 2000 with this dialog as the
 * callback. onAdLoaded shows that ad with this dialog as the listener, and onAdReported sends the
 * ad details to TaskRewardManager. An AdStateChange whose type equals taskName sets
 * isRewardDispatched and animates the new total. The next tap then closes the dialog through the
 * shrink animation, and onDismiss posts the final count.
 */
package app.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.logger.Logger.AdLogger as AnalyticsLogger
import app.animation.ViewAnimations
import app.animation2.TextAnimations as NumberAnimations
import app.api.ApiError
import app.databinding.CoinTaskDialogBinding as RewardDialogBinding
import app.dialog2.WalletPlaceholder
import app.event.AdStateChange
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.util.StatusBarHelper
import app.ad.track.StringHelper
import app.task.RewardListener
import app.task.RewardMessage
import app.task.TaskRewardManager
import app.task.reward.ServerTaskParams
import app.text.StringFormat
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.setVisible
import app.permission.setGone

/**
 * Acts as the load callback and the event listener for the reward ad; its RewardListener callback
 * does nothing.
 */
class RewardAdDialog5 : BaseRewardDialog<RewardDialogBinding>(),
    AdLoadCallback, AdEventListener,
    RewardListener {

    /**
     * Starts from the argument and grows by the coins of each matching event; onDismiss posts
     * whatever value it holds then.
     */
    private var coinCount = 0
    private var taskName = ""
    /**
     * Once true, the reward button stops requesting ads and closes the dialog instead.
     */
    private var isRewardDispatched = false

    companion object {
        /**
         * The keys written here must match those read in initViews; a null taskPosition makes
         * initViews use its fallback string.
         */
        fun newInstance(coinNum: Int, taskPosition: String? = null): RewardAdDialog5 {
            return RewardAdDialog5().apply {
                arguments = Bundle().apply {
                    putInt(StringHelper.decode("", ""), coinNum)
                    putString(StringHelper.decode("", ""), taskPosition)
                }
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogBinding {
        return RewardDialogBinding.inflate(inflater, container, false)
    }

    override fun getWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getDimAmount(): Float = 0f
    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun initViews() {

        // Missing arguments give a count of 0.
        coinCount = arguments?.getInt(StringHelper.decode("", "")) ?: 0
        taskName = arguments?.getString(StringHelper.decode("", "")) ?: StringHelper.decode("", "")

        setDimBehindEnabled(false)
        // Back presses and outside taps do not close the dialog, so closing goes through the
        // animated dismissAllowingStateLoss.
        setCancelable(false)

        val btnAnimation = ViewAnimations.createPressAnimator(binding.rewardButton)
        val handAnimation = ViewAnimations.createHandWaveAnimator(binding.handImage, binding.waveImage)
        val enterAnimation = ViewAnimations.createDialogEnterAnimator(binding.dialogLayer).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {

                }
                // Button and hand animations and the 2000 load start only after the enter
                // animation ends, so they begin once the dialog is on screen.
                override fun onAnimationEnd(animator: Animator) {
                    btnAnimation.start()
                    handAnimation.start()
                    AdSlotManager.lazyInstance.loadAdSimple(2000)
                }

                override fun onAnimationRepeat(animator: Animator) {

                }
                override fun onAnimationStart(animator: Animator) {

                }

            })
        }
        enterAnimation.start()
        binding.rewardButton.setImageResource(R.drawable.D2wwwwDw310)
        // The cancel button appears 250 ms after setup, and the coin text then counts up from 0 to
        // the converted amount over 1.2 s.
        lifecycleScope.launch {
            delay(250)
            binding.cancelButton.setVisible()

            ValueAnimator.ofFloat(0f, TaskRewardManager.convertValue(
                coinCount.toFloat()
            )).setDuration(1200).apply {
                val formatString = StringFormat.format(
                    "%1\$01.", StringHelper.decode("", ""), ""
                )
                interpolator = AccelerateInterpolator()
                addUpdateListener(NumberAnimations.NumberTextUpdateListener(binding.coinText, formatString))
                start()
            }
        }
        // Ignore repeated taps within 700 ms of the last ad request
        var lastClickTime = 0L
        binding.rewardButton.setOnClickListener {
            // lastClickTime starts at 0, so the first tap passes. A tap at 10,000 ms stores that
            // time; a tap at 10,500 gives 500 and is ignored, while one at 10,800 gives 800 and
            // goes through.
            if (SystemClock.elapsedRealtime() - lastClickTime > 700) {
                if (!isRewardDispatched) {
                    lastClickTime = SystemClock.elapsedRealtime()
                    showHint(StringHelper.decode("", ""))
                    // Passing this routes the result to onAdLoaded, onAdError, onError or
                    // onAdFailed below, and the scope binds the load to the dialog's lifecycle.
                    AdSlotManager.lazyInstance.loadAd(
                        2000,
                        callback = this,
                        scope = lifecycleScope
                    )
                } else {
                    dismissAllowingStateLoss()
                }
            }
        }

        binding.cancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // A second ad, separate from the reward ad, sized from a dimension resource; its container
        // is shown only on success and hidden again by AdDismissListener.
        AdSlotManager.lazyInstance.loadAd(1041,
            resources.getDimension(R.dimen.Fqqqq991Fq2).toInt(), 0, object : AdLoadCallback {
                override fun onAdFailed() {

                }

                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    binding.adContainer.setVisible()
                    adFlyweight.show(requireActivity(), binding.adContainer, AdDismissListener(this@RewardAdDialog5))
                }
            }, lifecycleScope)

        // Events reach this handler on the main dispatcher only while the dialog is at least
        // STARTED.
        ScopedViewModels.getViewModel(EventHub::class.java).observeEvent(
            this,
            AdStateChange::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { taskCompletedMessage: AdStateChange ->
            if (taskCompletedMessage.type == taskName) {
                isRewardDispatched = true
                binding.rewardButton.setImageResource(R.drawable.CtC8t460ttt)
                binding.claimedImage.setImageResource(R.drawable.Ftttt2t609F)
                notifyHostCancel()
                lifecycleScope.launch {
                    delay(250)
                    // Animates from the old total to the new one. With coinCount 50 and 20 event
                    // coins, it runs from convertValue(50) to convertValue(70), and coinCount
                    // becomes 70.
                    ValueAnimator.ofFloat(
                        TaskRewardManager.convertValue(
                            coinCount.toFloat()
                        ), TaskRewardManager.convertValue((coinCount + taskCompletedMessage.coins).toFloat())
                    ).setDuration(1000)
                        .apply {
                            val formatString = StringFormat.format(
                                "%1\$01.", StringHelper.decode("", ""), ""
                            )
                            interpolator = AccelerateInterpolator()
                            addUpdateListener(
                                NumberAnimations.NumberTextUpdateListener(
                                    binding.coinText,
                                    formatString
                                )
                            )
                            start()

                            // The update comes after the animation's range is built, so the start
                            // value still uses the old count; repeated events keep adding.
                            coinCount += taskCompletedMessage.coins
                        }
                }
            }
        }

    }

    /**
     * Every dismissal routed here hides the cancel button, shrinks dialogLayer from scale 1 to 0
     * over 300 ms, and closes only when that animation ends.
     */
    override fun dismissAllowingStateLoss() {
        binding.cancelButton.setGone()
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation->
                val value = animation.animatedValue as Float
                binding.dialogLayer.scaleX = value
                     binding.dialogLayer.scaleY = value
            })
            duration = 300
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // The super qualifier reaches the base implementation; an unqualified call
                    // would re-enter this override and start the shrink again.
                    super@RewardAdDialog5.dismissAllowingStateLoss()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
            start()
        }
    }

    /**
     * Notifies the reward listener first, then posts to the hub before the base dismiss runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        rewardListener?.onReward()
        // Broadcast the final coin count and a wallet refresh to observers
        val rewardMessage = RewardMessage(coinCount)
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(RewardMessage::class.java.name, rewardMessage, 0L)
        val walletPlaceholder = WalletPlaceholder()
        ScopedViewModels.getViewModel(EventHub::class.java)
            .post(WalletPlaceholder::class.java.name, walletPlaceholder, 0L)
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the light status bar is restored after an ad activity
        // returns.
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
    }

    /**
     * Holds the dialog only to reach its binding. It hides the second ad's container on error or
     * once that ad is reported, and ignores shown and click events.
     */
    class AdDismissListener(private val dialog: RewardAdDialog5) : AdEventListener {
        override fun onAdError(adError: ApiError) {
            dialog.binding.adContainer.setGone()
        }

        override fun onAdShown() {

        }

        override fun onAdClicked() {

        }

        override fun onAdReported(
            uuid: String, slotId: Int, platformId: Int, adId: String, price: Long,
            adActivityTime: Long, requestId: String
        ) {
            dialog.binding.adContainer.setGone()
        }
    }

    /**
     * Each reward-ad failure path logs an error and calls notifyHostCancel, but leaves
     * isRewardDispatched false, so a later tap past the 700 ms window can request again.
     */
    override fun onAdError(adError: ApiError) {
        AnalyticsLogger.logError(StringHelper.decode("", ""))
        notifyHostCancel()
    }

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        notifyHostCancel()
        // Showing the ad with this dialog as listener is what routes its report to onAdReported
        // below.
        adFlyweight.show(requireActivity(), binding.rootLayout, this)
    }

    override fun onError(code: Int, message: String) {
        AnalyticsLogger.logError(StringHelper.decode("", ""))
        notifyHostCancel()
    }

    override fun onAdShown() {

    }

    override fun onAdClicked() {
        // A click on the reward ad starts a simple load of 1040, using the same width as the 1041
        // ad.
        AdSlotManager.lazyInstance.loadAdSimple(1040, resources.getDimension(R.dimen.Fqqqq991Fq2).toInt(), 0)
    }

    /**
     * Intentionally empty: the count changes only through the event hub observer in initViews.
     */
    override fun onReward(rewardCoinNumber: Long) {

    }

    override fun onAdFailed() {
        AnalyticsLogger.logError(StringHelper.decode("", ""))
        notifyHostCancel()
    }

    override fun onAdReported(
        uuid: String, slotId: Int, platformId: Int, adId: String, price: Long,
        adActivityTime: Long, requestId: String
    ) {
        showHint(StringHelper.decode("", ""))
        // All reported ad fields except requestId are passed on with taskName.
        TaskRewardManager.reportTask(taskName, ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime))
    }
}
