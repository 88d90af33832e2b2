package com.mireto.mobile.ui.pwheel

import ads.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.animation.Animator
import android.animation.ValueAnimator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.api.ApiError
import host.AdHostCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ads3.AdLoadCallback
import app.permission.setGone
import app.permission.setVisible

class WheelFragment : Fragment() {
    private val viewModel: WheelViewModel by viewModels()

    private lateinit var rotator: ValueAnimator

    private var spinEnabled = false

    class AdHostListener(
        private val fragment: WheelFragment,
        private val autoClick: Ref.BooleanRef
    ) : AdHostCallback {
        override fun onAdHostAttached(activity: FragmentActivity) {
            val rotator = fragment.rotator

            rotator.start()

            fragment.spinEnabled = true

            // Spin automatically shortly after start when auto-click is on and still checked
            if (autoClick.element) {
                fragment.lifecycleScope.launch {
                    delay(700)

                    if (fragment.getLayoutBinding().autoClickCheck.isChecked) {
                        fragment.getLayoutBinding().spinButton.performClick()
                    }
                }
            }
        }
    }

    class AnimationEndListener(
        private val fragment: WheelFragment,
        private val animator: ValueAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}

        // Restart the animation after a pause while spinning is enabled
        override fun onAnimationEnd(animator: Animator) {
            fragment.lifecycleScope.launch {
                delay(2600)

                if (fragment.spinEnabled) {
                    this@AnimationEndListener.animator.start()
                }
            }
        }

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationRepeat(animator: Animator) {}
    }

    class AdShowListener(private val fragment: WheelFragment) : AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            fragment.getLayoutBinding().adContainer.setVisible()

            adFlyweight.show(
                fragment.requireActivity(),
                fragment.getLayoutBinding().adContainer,
                object : AdEventListener {
                    override fun onAdShown() {}
                    override fun onAdClicked() {}

                    override fun onAdError(adError: ApiError) {
                        fragment.getLayoutBinding().adContainer.setGone()
                    }

                    override fun onAdReported(
                        uuid: String,
                        slotId: Int,
                        platformId: Int,
                        adId: String,
                        price: Long,
                        adActivityTime: Long,
                        requestId: String,
                    ) {
                        AdValidator.validateParams("",
                            "",
                            uuid,
                            "",
                            "",
                            adId,
                            "",
                            "",
                            requestId)

                        fragment.getLayoutBinding().adContainer.setGone()
                    }
                }
            )
        }

        override fun onAdFailed() {}
    }
}
