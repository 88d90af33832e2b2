/*
 * Shows a full-screen reward dialog that cannot be cancelled. It counts the starting reward up,
 * then presses a button on the user's tap or after a three-step countdown; that press requests a
 * rewarded ad. This fragment is the callback for that ad. onAdLoaded shows the ad no sooner than
 * two seconds after the tap, onAdFailed re-enables the button, and onAdReported reports the task
 * to the server task manager and then runs initViews2. Completion arrives as an AdStateChange
 * event on the EventHub. The event sets isRewardFinished, counts up the extra coins, and makes the
 * next press dismiss the dialog. A banner ad loads into its own container apart from this flow.
 */
package ad.interstitial

import app.task.TaskRewardManager as LoginState
import app.task.RewardListener
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import EllaVio.EventReporter
import app.animation.ViewAnimations
import app.api.ApiError
import com.app.mobile.ui.core.R
import databinding.WalletV2ClickListener
import app.event.AdStateChange
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.sound.RawSounds
import app.ad.track.StringHelper
import app.task.reward.ServerTaskParams
import app.text.StringConcat as TextFormatter
import app.permission.ToastUtil
import app.permission.CountdownTimer
import app.animation2.TextAnimations.NumberTextUpdateListener
import android.os.Bundle

import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import app.permission.setGone

class RewardAdFragment : BaseBindingFragment<WalletV2ClickListener>() ,
    AdLoadCallback, AdEventListener, RewardListener {

    /**
     * Picks what a button press does: false requests the rewarded ad, true dismisses. It starts
     * from the argument and the completion event sets it to true.
     */
    private var isRewardFinished = false

    companion object {
        // The form the dialog factory opens it with: whether the reward was already received
        fun create(isRewardFinished: Boolean) = RewardAdFragment().apply {
            // Only the boolean goes into the bundle here. If the bundle holds no int, initViews
            // uses a rewardCash of 0.
            arguments = Bundle().apply { putBoolean(StringHelper.decode("", ""), isRewardFinished) }
        }
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun getDimAmount(): Float = 0f

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WalletV2ClickListener {
        return WalletV2ClickListener.inflate(inflater, container, false)
    }

    override fun initViews() {
        isRewardFinished =
            arguments?.getBoolean(StringHelper.decode("", ""), false) ?: false
        val rewardCash = arguments?.getInt(StringHelper.decode("", ""), 0) ?: 0

        // Neither an outside touch nor cancel closes the dialog, so it closes through the button's
        // dismiss branch.
        isCanceledOnTouchOutside = false
        isCancelable = false

        val animators = ViewAnimations.createPressAnimator(binding.rewardButton)
        val handWaveAnimator = ViewAnimations.createHandWaveAnimator(binding.handImage, binding.waveImage)

        animators.start()
        handWaveAnimator.start()

        // An already-received reward goes straight to the done state. launchWhenResumed holds this
        // work until the fragment is resumed, and the 1600 ms delay spaces out the two sounds.
        if (isRewardFinished) {
            lifecycleScope.launchWhenResumed {
                binding.loadingView.setGone()
                binding.rewardButton.setImageResource(R.drawable.reward_button_done)
                RawSounds.play(R.raw.reward_received)
                delay(1600)
                RawSounds.play(R.raw.reward_followup)
            }
        } else {
            // Only a rewardCash of exactly 8888 picks the big-reward sound and button image. Every
            // other value, 0 included, gets the regular pair.
            if (rewardCash == 8888)   {
                RawSounds.play(R.raw.big_reward)
                binding.rewardButton.setImageResource(R.drawable.reward_button_big)
            } else  {
                RawSounds.play(R.raw.reward_shown)
                binding.rewardButton.setImageResource(R.drawable.reward_button)
            }
        }

        val coinText = binding.rewardText
        // Counts the shown amount up from 0 in hundredths. A rewardCash of 250 animates from 0.0
        // to 2.5 over 1.5 s, and each frame goes to NumberTextUpdateListener with the format built
        // just below.
        ValueAnimator.ofFloat(0f, rewardCash / 100.0f).apply {
            duration = 1500L
            val str = TextFormatter.format(
                "%1\$01.",
                StringHelper.decode("", ""),
                ""
            )
            interpolator = AccelerateInterpolator()
            addUpdateListener(NumberTextUpdateListener(coinText, str))
            start()
        }

    // Clearing isClickable first is what the countdown below checks, so a tap and the auto-press
    // cannot both request the ad. onAdFailed and the completion handler set it back.
    binding.rewardButton.setOnClickListener { buttonView ->
            buttonView.isClickable = false
            if (isRewardFinished) {
                EventReporter.recordEvent(
                    StringHelper.decode("", "")
                )
                dismissAllowingStateLoss()
            } else {
                EventReporter.recordEvent(
                    StringHelper.decode("", "")
                )
                RawSounds.play(R.raw.button_click)
                notifyHostNeutral()
                // Stamped before the load so onAdLoaded can tell how long the ad took to arrive.
                lastClickTime = SystemClock.elapsedRealtime()
                AdSlotManager.getInstance().loadAd(
                    2001,
                    callback = this@RewardAdFragment,
                    scope = lifecycleScope
                )
            }
        }

        CountdownTimer.launchCountdown(
            3,
            lifecycleScope,
            onTick = {},
            onFinish = {
                // a tap before the countdown's end has already pressed it
                if (binding.rewardButton.isClickable) binding.rewardButton.performClick()
            }
        )
  
          // Requests slots 2001 and 1020 up front without a callback. A press later asks for 2001
          // again with this fragment as its callback.
          AdSlotManager.getInstance().loadAdSimple(2001)
        AdSlotManager.getInstance().loadAdSimple(1020)

       // Acts only on events whose type matches the decoded key and ignores all others. Once
       // resumed, it waits 700 ms, marks the reward finished, and animates from the base amount to
       // base plus coins. For example, a rewardCash of 250 with 50 coins goes from 2.5 to 3.0 over
       // 1.2 s.
       val onTaskCompleted: (AdStateChange) -> Unit = { taskCompletedMessage ->
            if (taskCompletedMessage.type == StringHelper.decode("", "")) {
                this@RewardAdFragment.lifecycleScope.launchWhenResumed {
                    delay(700)
                    isRewardFinished = true
                    notifyHostCancel()
                    val addCoinNumber = taskCompletedMessage.coins
                    ValueAnimator.ofFloat(rewardCash / 100.0f, (rewardCash + addCoinNumber) / 100.0f).apply {
                        duration = 1200L
                        val str = TextFormatter.format(
                            "%1\$01.",
                            StringHelper.decode("", ""),
                            ""
                        )
                        interpolator = AccelerateInterpolator()
                        addUpdateListener(NumberTextUpdateListener(binding.rewardText, str))
                        start()
                    }


                    binding.loadingView.setGone()
                    binding.rewardButton.setImageResource(R.drawable.reward_button_done)
                    // Re-enabled because the press that requested the ad cleared it. The next
                    // press now takes the dismiss branch.
                    binding.rewardButton.isClickable = true

                    RawSounds.play(R.raw.reward_received)
                    delay(1600)
                    RawSounds.play(R.raw.reward_followup)

                    // This countdown skips the isClickable check. isRewardFinished is already
                    // true, so its press records the event and dismisses the dialog.
                    CountdownTimer.launchCountdown(
                        3,
                        lifecycleScope,
                        onTick = {},
                        onFinish = {
                            binding.rewardButton.performClick()
                        }
                    )
                }
            }
        }

        val eventBus = ScopedViewModels.getViewModel(EventHub::class.java)
        eventBus.observeEvent(this, AdStateChange::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false, onTaskCompleted)

      // Loads the slot 1041 banner at the reward_ad_width dimension with height 0. Its own
      // anonymous callback shows it in adContainer, separate from the rewarded-ad callbacks on
      // this fragment.
      AdSlotManager.getInstance().loadBannerAd(
            1041,
            resources.getDimension(R.dimen.reward_ad_width).toInt(),
            0,
            object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    adFlyweight.show(requireActivity(), binding.adContainer, null)
                }

                override fun onAdFailed() {}
            },
            lifecycleScope
        )
    }

    /**
     * Called from onAdReported. It waits for resume, then shows the hint and completes the local
     * task.
     */
    override fun initViews2() {
        lifecycleScope.launchWhenResumed {
            showHint(StringHelper.decode("", ""))
            LoginState.getLocalTaskManager().completeTask(StringHelper.decode("", ""))
        }
    }

    override fun onAdShown() {
        EventReporter.logEvent(StringHelper.decode("", ""))
    }

    /**
     * A click on the shown ad also calls notifyHostAffirm, the same host call that onAdLoaded and
     * onAdFailed make.
     */
    override fun onAdClicked() {
        markVisible()
        EventReporter.trackEvent(StringHelper.decode("", ""))
        notifyHostAffirm()
    }

    override fun onAdError(adError: ApiError) {}

    override fun onError(code: Int, message: String) {}


    /**
     * Holds the elapsedRealtime of the last press that requested an ad, or 0 before any press.
     */
    private var lastClickTime: Long = 0
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        lifecycleScope.launchWhenResumed    {
            val currentTime = SystemClock.elapsedRealtime()
        // show the ad no earlier than two seconds after the button was clicked
        if (currentTime - lastClickTime < 2000) {
            // For example, an ad loaded 500 ms after the tap waits 1500 ms more, while one loaded
            // after 2.5 s shows at once.
            val delayTime = 2000 - (currentTime - lastClickTime)
            delay(delayTime)
        }
        notifyHostAffirm()
        // Shows the ad over rootLayout and passes this fragment as the listener for the shown ad's
        // events.
        adFlyweight.show(requireActivity(), binding.rootLayout, this@RewardAdFragment) }

    }

    override fun onReward(rewardCoinNumber: Long) {}

    /**
     * Lets the user retry after a toast. The button becomes pressable again and takes the load
     * branch, since isRewardFinished is still false.
     */
    override fun onAdFailed() {
        notifyHostAffirm()
        ToastUtil.showText(StringHelper.decode("", ""))
        binding.rewardButton.isClickable = true
    }

    /**
     * Forwards the ad's report to the server task manager with its uuid, slot, platform, ad id,
     * price and activity time. initViews2 then completes the local task.
     */
    override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        EventReporter.pushEvent(StringHelper.decode("", ""))
        LoginState.getServerTaskManager().reportTask(StringHelper.decode("", ""), ServerTaskParams(uuid, slotId, platformId, adId, price, adActivityTime))
        initViews2()
    }

}
