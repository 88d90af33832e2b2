/*
 * Shows a full-screen, undimmed reward prompt that can't be cancelled and plays an enter animation
 * before preloading ad slot 2000. Tapping the watch button requests slot 2000 with this dialog as
 * load callback, and a loaded ad is shown in adContainer with this dialog as its event listener.
 * When that ad reports, the reward zero time moves forward from synced server time and an
 * AnimatedDialogFragment is shown. When it is dismissed, slot 1020 is requested and this dialog
 * dismisses itself.
 */
package app.dialog2

import app.permission.MILLIS_PER_DAY
import android.animation.Animator
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.timer.setTimeOut
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.animation.ViewAnimations
import app.api.ApiError
import app.base.DismissListener
import app.base.BaseDialogFragment
import app.databinding.RewardDialogViews
import EllaVio.EventReporter
import app.permission.ToastUtil
import app.permission.setVisible
import app.permission.startOfDay
import app.task.TaskRewardManager
import app.time.ServerTimeSync

class AdRewardDialog : BaseDialogFragment<RewardDialogViews>(), AdLoadCallback, AdEventListener {

    companion object {
        // the daily bonus dialog with the flag RewardActivity passes (the same argument)
        fun create(flag: Boolean): AdRewardDialog = AdRewardDialog().apply {
            arguments = android.os.Bundle().apply { putBoolean(StringHelper.decode("", ""), flag) }
        }
    }

    /**
     * Read once, on first access; missing arguments or a missing key yield false.
     */
    private val argumentFlagLazy = lazy {
        arguments?.getBoolean(StringHelper.decode("", "")) ?: false
    }
    
    private val argumentFlag: Boolean
        get() = argumentFlagLazy.value

    override fun getDimAmount(): Float = 0f
    /**
     * -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
     */
    override fun getWidth(): Int = -1
    override fun getHeight(): Int = -1

    override fun initViews() {
        setDimEnabled(false)
        // Back presses and outside touches won't dismiss the dialog, so it closes only through
        // closeButton or the ad-report flow.
        isCancelable = false
        
        startIntroAnimation()
        
        binding.watchButton.setOnClickListener {
            EventReporter.sendEvent(StringHelper.decode("", ""))
            notifyHostNeutral()
            // Bound to this dialog's lifecycleScope, and the results come back through onAdLoaded
            // or onAdFailed below.
            AdSlotManager.lazyInstance.loadAd(
                2000, 
                callback = this, 
                scope = lifecycleScope
            )
        }
        
        binding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        
        // The close button only appears after a short delay
        setTimeOut(3L) {
            binding.closeButton.setVisible()
        }
    }
    
    private fun startIntroAnimation() {
        val iconAnimator = ViewAnimations.createPressAnimator(binding.handIcon)
        
        val waveAnimator = ViewAnimations.createHandWaveAnimator(binding.waveLeft, binding.waveRight)
        
        val layerAnimator = ViewAnimations.createDialogEnterAnimator(binding.iconLayer)
        // The hand and wave animators start only after the enter animation ends. The slot 2000
        // preload is also deferred until then, ahead of any watch-button request.
        layerAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                iconAnimator.start()
                waveAnimator.start()
                AdSlotManager.lazyInstance.loadAdSimple(2000)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        layerAnimator.start()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogViews {
        return RewardDialogViews.inflate(inflater, container, false)
    }

    override fun getTrackingName(): String = StringHelper.decode("", "")
    
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        notifyHostAffirm()
        // Passing this as the event listener routes onAdShown, onAdClicked and onAdReported back
        // to this dialog.
        adFlyweight.show(
            requireActivity(),
            binding.adContainer,
            this
        )
    }
    
    /**
     * On failure the host is still notified, then a toast is shown and the dialog stays open.
     */
    override fun onAdFailed() {
        notifyHostAffirm()
        ToastUtil.showText(StringHelper.decode("", ""))
    }
    
    override fun onAdShown() {}
    override fun onAdError(adError: ApiError) {}
    
    override fun onAdClicked() {
        notifyHostAffirm()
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
        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
        // The new zero time is the start-of-day value of the synced server time plus
        // MILLIS_PER_DAY. For example, if startOfDay yields T, the zero time becomes T +
        // MILLIS_PER_DAY.
        TaskRewardManager.setZeroTime(
            ServerTimeSync.instance.elapsedMillis().startOfDay() + MILLIS_PER_DAY
        )
        
        // Skipped when the fragment is no longer attached to an activity.
        activity?.let { currentActivity ->
            val dialog = AnimatedDialogFragment()
            dialog.dismissListener = object : DismissListener {
                override fun onDismiss(activity: FragmentActivity) {
                    // Runs in the child dialog's lifecycleScope and shows slot 1020 into this
                    // dialog's adContainer with no event listener, so its events don't reach this
                    // class.
                    AdSlotManager.lazyInstance.loadAd(
                        1020,
                        callback = object : AdLoadCallback {
                            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                adFlyweight.show(
                                    dialog.requireActivity(),
                                    binding.adContainer,
                                    null
                                )
                            }
                            override fun onAdFailed() {}
                        },
                        scope = dialog.lifecycleScope
                    )
                    // When the creation flag is true, dismissListener is cleared first, so this
                    // dismissal runs without it.
                    if (argumentFlag) {
                        dismissListener = null
                    }
                    dismissAllowingStateLoss()
                }
            }
            dialog.show(
                currentActivity.supportFragmentManager,
                StringHelper.decode("", "")
            )
        }
    }
}
