/*
 * Shows a full-screen, non-cancelable reward dialog whose views enter through a chain of
 * ValueAnimators, each started from the previous one's end listener: the root fades in, the title
 * zooms and fades, the cash icon dips, and after a 300 ms pause the confirm button fades in and
 * then pulses without end. The cash amount travels in through the fragment arguments written by
 * newInstance and is read back in initViews. Tapping the confirm button dismisses the dialog and
 * then either schedules weekly calendar events in the background or asks for calendar permission
 * and records an event.
 */
package app.dialog2

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import app.account.UserManager
import app.ads3.AdSlotManager
import EllaVio.EventReporter
import app.ad.track.Strings.StringHelper
import app.base.BaseDialogFragment
import app.calendar.CalendarHelper
import app.permission.setVisible
import app.reward.RewardDialogViews.AdConfig2
import app.util.StatusBarHelper
import app.time.ServerTimeSync
import com.app.mobile.ui.core.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CashRewardDialog : BaseDialogFragment<AdConfig2>() {
    
    /**
     * Holds the amount passed to newInstance; initViews replaces this initial value with the
     * argument or, when that is absent, with the fallback.
     */
    var cashNum = StringHelper.decode("", "")

    override fun getTrackingName(): String {
        return StringHelper.decode("", "")
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDimAmount(): Float = 0.9f

    private fun setCancelableOnTouchOutside(cancelable: Boolean) = setCanceledOnTouchOutside(cancelable)

    override fun initViews() {
        AdSlotManager.instance().preloadAd(2000)
        // getString yields null both when no argument was set and when newInstance received null,
        // so both cases take the fallback.
        cashNum = arguments?.getString(StringHelper.decode("", "")) ?: StringHelper.decode("", "")
        // With both flags off, neither outside touches nor the back key close the dialog, so the
        // confirm button is the way out provided here.
        setCancelableOnTouchOutside(false)
        setCancelable(false)
        // Missing user info gives null text, which the TextView shows as empty.
        binding.nicknameText.text = UserManager.getUserInfo()?.nickname
        binding.subtitleText.text = getString(R.string.A9mmmAmm751)
        binding.timeText.text = ServerTimeSync.formatNow()
        // 定义缩放动画（常驻循环）
        val buttonScaleAnimation = ValueAnimator.ofFloat(
            1.0f, 0.9f
        ).apply {
            addUpdateListener { animator ->
                val scale = animator.animatedValue as Float
                binding.confirmButton.scaleX = scale
                binding.confirmButton.scaleY = scale
            }
            // REVERSE with INFINITE repeats swings the button from 1.0 to 0.9 and back, one full
            // pulse every 700 ms.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 350L
        }
        // 定义透明度动画（单次播放）
        val buttonAlphaAnimation = ValueAnimator.ofFloat(
            .5f, 1f
        ).apply {
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                binding.confirmButton.alpha = alpha
            }
            duration = 60L
        }
        // 在 alphaAnimation 完成后触发缩放动画
        buttonAlphaAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The endless pulse begins only once the 60 ms fade has made the button fully
                // opaque.
                buttonScaleAnimation.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // Values 1 to 0.8 to 1 give one 240 ms dip and recovery of the icon, started when the
        // title zoom ends.
        val cashIconScaleAnimation = ValueAnimator.ofFloat(1f, .8f, 1f).apply {
            addUpdateListener {
                val scale = it.animatedValue as Float
                binding.cashIcon.scaleX = scale
                binding.cashIcon.scaleY = scale
            }
            interpolator = LinearInterpolator()
            duration = 240L
        }
        cashIconScaleAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // lifecycleScope cancels this coroutine when the fragment is destroyed, so the 300
                // ms wait does not touch the binding after that.
                lifecycleScope.launch {
                    delay(300)
                    // Timing from open: 210 ms root fade, 240 ms title, 240 ms icon and a 300 ms
                    // pause put the button on screen after about 990 ms.
                    binding.confirmButton.setVisible()
                    buttonAlphaAnimation.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // 定义缩放动画（从3f到1f）
        val titleScaleAnimation = ValueAnimator.ofFloat(
            3f, 1f
        ).apply {
            addUpdateListener { animator ->
                val scale = animator.animatedValue as Float
                binding.titleText.scaleX = scale
                binding.titleText.scaleY = scale
            }
            interpolator = LinearInterpolator()
            duration = 240L
        }
        titleScaleAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                cashIconScaleAnimation.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // 定义透明度动画（从0.1f到1f）
        val titleAlphaAnimation = ValueAnimator.ofFloat(
            0.1f, 1f
        ).apply {
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                binding.titleText.alpha = alpha
            }
            interpolator = LinearInterpolator()
            duration = 240L
        }

        val backAlphaAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                binding.rootView.alpha = alpha
            }
            interpolator = LinearInterpolator()
            duration = 210L
        }
        backAlphaAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Both title animators share the 240 ms duration and linear interpolator, so they
                // finish together; the icon step hangs off the scale animator's end listener
                // alone.
                titleScaleAnimation.start()
                titleAlphaAnimation.start()
                binding.titleText.setVisible()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // Starts the chain; every later animator is started from one of the listeners above.
        backAlphaAnimation.start()
        binding.confirmButton.setOnClickListener {
            // Dismissing first closes the dialog whichever branch follows; the AllowingStateLoss
            // variant also runs after the host has saved its state.
            dismissAllowingStateLoss()
            if (CalendarHelper.hasCalendarPermissions(activity)) {
                // GlobalScope on Dispatchers.IO keeps the scheduling off the main thread and not
                // bound to the dialog's lifecycle, so it carries on after dismissal.
                GlobalScope.launch(Dispatchers.IO) {
                    CalendarHelper.scheduleWeeklyEvents(activity, true)
                }
            } else {
                // In this branch the permission is requested and an event recorded, but no events
                // are scheduled.
                CalendarHelper.requestCalendarPermissions(activity)
                EventReporter.recordEvent(StringHelper.decode("", ""))
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AdConfig2 {
        // Passing false keeps the inflated root unattached to container.
        return AdConfig2.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the status bar stays transparent over the full-screen
        // dialog.
        StatusBarHelper.setStateBarTrans(requireActivity(), true)
    }

    companion object {
        /**
         * Alias for newInstance.
         */
        fun create(cashNum: String?): CashRewardDialog = newInstance(cashNum)

        fun newInstance(cashNum: String?): CashRewardDialog {
            return CashRewardDialog().apply {
                // Fragment arguments are restored when the fragment is recreated, so cashNum
                // survives configuration changes, unlike a value set only on the instance.
                arguments = Bundle().apply {
                    putString(StringHelper.decode("", ""), cashNum)
                }
            }
        }
    }
}
