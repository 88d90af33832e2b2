package app.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ad.AdFlyweight
import app.ad.AdLoadListener
import app.ad.AdParamValidator
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.animation2.ColorClickableSpan
import app.api.ApiError
import app.dialog2.WalletManager
import app.events.AdStateChange
import app.log.AppLogger
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay

class RewardAdDialog4 : BaseRewardDialog() {

    suspend fun progressUpdateTask() {
        delay(100)
        val currentCount = WalletManager.instance.adCount
        binding.progressBar.progress = currentCount * 100 / 5
        binding.progressText.text =
            getString(R.string.Ajj134Ajj9j, currentCount, 5)
        if (currentCount >= 5) {
            binding.messageText.text =
                StringHelper.decode("", "")
        } else {
            val spannable =
                SpannableString(getString(R.string.Al9ll867llA, (5 - currentCount).coerceAtLeast(0)))
            spannable.setSpan(
                PrivacyLinkSpan(
                    Color.parseColor(
                        StringHelper.decode(
                            "",
                            ""
                        )
                    )
                ),
                2,
                spannable.indexOf(StringHelper.decode("", "")),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                TermsLinkSpan(
                    Color.parseColor(
                        StringHelper.decode(
                            "",
                            ""
                        )
                    )
                ),
                spannable.indexOf(StringHelper.decode("", "")) + 3,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.messageText.text = spannable
        }
    }

    // Polls the root layout's window focus and reacts whenever it changes.
    suspend fun windowFocusPoller() {
        delay(333)
        while (true) {
            val newFocus = binding.rootLayout.hasWindowFocus()
            AppLogger.log("currentWindowFocus：$newFocus, windowFocus:$windowFocus")
            if (windowFocus != newFocus) {
                if (newFocus) {
                    setFocused(true)
                } else {
                    setFocused(false)
                }
                windowFocus = newFocus
            }
            delay(333)
        }
    }

    inner class DialogAdLoadCallback(private val taskCompletedMessage: AdStateChange) :
        AdLoadCallback {
        override fun onAdLoaded(adFlyweight: AdFlyweight) {
            lifecycleScope.launchWhenResumed {
                activity?.let {
                    adFlyweight.show(
                        it,
                        binding.rootLayout,
                        DialogAdLoadListener(
                            this@RewardAdDialog4,
                            taskCompletedMessage
                        )
                    )
                }
            }
        }

        override fun onAdFailed() {
        }

    }

    class DialogAdLoadListener(
        private val outer: RewardAdDialog4,
        private val taskCompletedMessage: AdStateChange
    ) : AdLoadListener {
        override fun onAdLoadFailed(adError: ApiError) {
        }

        override fun onAdFinished(
            uuid: String,
            slotId: Int,
            platformId: Int,
            adId: String,
            price: Long,
            adActivityTime: Long,
            requestId: String
        ) {
            AdParamValidator.validateParams(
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
            outer.showCoins(taskCompletedMessage.coins)
        }

        override fun onAdShown() {
        }

        override fun onAdSkipped() {
        }
    }

    private class PrivacyLinkSpan(color: Int) : ColorClickableSpan(color) {
        override fun onClick(widget: View) {
        }
    }

    private class TermsLinkSpan(color: Int) : ColorClickableSpan(color) {
        override fun onClick(widget: View) {
        }
    }

    private class SubscriptionLinkSpan(color: Int) : ColorClickableSpan(color) {
        override fun onClick(widget: View) {
        }
    }

    class ContactLinkSpan(color: Int) : ColorClickableSpan(color) {
        override fun onClick(widget: View) {
        }
    }

    class ChainedAnimatorListener(
        private val first: Animator,
        private val second: AnimatorSet
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            first.start()
            second.start()
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }
}
