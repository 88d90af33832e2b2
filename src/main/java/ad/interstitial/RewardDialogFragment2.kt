/*
 * Shows a full-screen reward dialog that plays a sound, pops in a scaling layer, pulses the reward
 * image and runs a seven-second countdown that claims the reward on its own. Tapping the reward
 * image opens a follow-up dialog and dismisses this one, while the other button starts an activity
 * by intent action instead. Three seconds in, it loads an express ad into its container. The
 * reward image's clickable flag is the shared state: each exit path clears it, so the countdown's
 * auto-claim only fires if nothing has already closed the dialog.
 */
package ad.interstitial

import android.animation.ValueAnimator
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import app.animation.ViewAnimations as AnimationUtils
import app.ad.track.StringHelper
import app.events.EventNames
import app.permission.CountdownTimer
import app.permission.setVisible
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.openByType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.sound.SoundPlayer
import RewardDialogViews.NoviceRewardDialog2Binding as RewardDialogBinding

class RewardDialogFragment2 : BaseBindingFragment<RewardDialogBinding>() {

    /**
     * Created on first access, which is the reward image tap. It is shown through the activity's
     * fragment manager, not this dialog's.
     */
    val viewModel: AdOverlayDialogFragment by lazy {
        AdOverlayDialogFragment()
    }

    /**
     * An alternate entry that skips the reward UI. It blocks the auto-claim, calls openByType on
     * the host activity, turns FirstTaskManager off, and closes itself after 300 ms.
     */
    override fun initViews2() {
        binding.totalImage.isClickable = false
        activity?.let {
            it.openByType()
            FirstTaskManager.isEnabled = false
        }
        lifecycleScope.launch {
            delay(300)
            dismissAllowingStateLoss()
        }
    }


    override fun getTrackingName(): String = StringHelper.decode("", "")

    override fun initViews() {
        SoundPlayer.RawSounds.play(R.raw.reward_sound)

        binding.wifiScanButton.setOnClickListener { view ->
            binding.totalImage.isClickable = false
            EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_click_close"))
            context?.startActivity(
                Intent(EventNames.eventName(context?.packageName, ".NOVICE_WIFISCAN"))
                    .apply {
                        addCategory(StringHelper.decode("", ""))
                        putExtra(StringHelper.decode("", ""), StringHelper.decode("", ""))
                    }
            )
            dismissAllowingStateLoss()
        }


        lifecycleScope.launch {
            delay(200)
            binding.scaleLayer.setVisible()

            lifecycleScope.launch {
                // The keyframes overshoot to 1.1 and settle at 1. Over 450 ms at a linear rate,
                // the layer grows from 75% past full size and back.
                val scaleAnimator = ValueAnimator.ofFloat(0.75f, 1.1f, 1f)
                scaleAnimator.duration = 450L
                scaleAnimator.interpolator = LinearInterpolator()

                scaleAnimator.addUpdateListener { _ ->
                    binding.scaleLayer.scaleX = scaleAnimator.animatedValue as Float
                    binding.scaleLayer.scaleY = scaleAnimator.animatedValue as Float
                }
                scaleAnimator.start()
            }
        }

        AnimationUtils.pulseScaleViews(binding.totalImage).start()

        // Each tick writes the remaining seconds into the label. The trailing block runs when the
        // count of 7 ends.
        CountdownTimer.launchCountdown(
                total = 7,
                scope = lifecycleScope,
                onTick = { seconds ->
                    binding.countdownText.text = "${seconds}秒后自动领取"
                }
            ) {
                // setOnClickListener below makes the image clickable, so this tap goes through
                // unless a close path has already cleared the flag. The auto event is reported
                // either way.
                if (binding.totalImage.isClickable)  binding.totalImage.performClick()
                EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_click_auto"))
            }

        lifecycleScope.launch {
            delay(3000) // 3秒后展示广告
            showExpressAd()
        }

        binding.totalImage.setOnClickListener { view ->
            EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_click_total"))
            // Disabling the image first keeps a second tap or the countdown from showing the
            // follow-up dialog again.
            view.isClickable = false
            viewModel.show(requireActivity().supportFragmentManager, StringHelper.decode("", ""))
            dismissAllowingStateLoss()
        }
    }

    override fun getDimAmount(): Float = 0.8f

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * 展示express广告
     */
    fun showExpressAd() {
        EventReporter.trackEvent(EventNames.eventName(getTrackingName(), "_showExpressAd"))
        // Requests slot 1042 at the express_ad_width dimension, with a height of 0, passing
        // lifecycleScope along with the callback.
        AdSlotManager.lazyInstance.loadAd(
            1042,
            resources.getDimension(R.dimen.express_ad_width).toInt(),
            0,
            object : AdLoadCallback {

                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    binding.adContainer.setVisible()
                    adFlyweight.show(requireActivity(), binding.adContainer, null)
                    // Once the ad is shown, the same slot and width are requested again through
                    // loadAdSimple.
                    AdSlotManager.lazyInstance.loadAdSimple(1042, resources.getDimension(R.dimen.express_ad_width).toInt())
                }

                override fun onAdFailed() {
                }
            },
            lifecycleScope
        )
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogBinding =
        RewardDialogBinding.inflate(inflater, container, false)

}
