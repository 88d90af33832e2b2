package ad.interstitial

import app.base.BaseDialogFragment
import app.task.TaskRewardManager

// The names the novice screens switch their dialog window with
fun BaseDialogFragment<*>.setTouchable(enabled: Boolean) = setCanceledOnTouchOutside(enabled)

@JvmName("setDismissibleOf")
fun BaseDialogFragment<*>.setDismissible(enabled: Boolean) = setCanceledOnTouchOutside(enabled)

// Whether a touch outside closes the dialog, as a property (set only)
var BaseDialogFragment<*>.isOutsideCancelable: Boolean
    get() = true
    set(value) = setCanceledOnTouchOutside(value)

/** Zeros standing for the digits of an amount before it rolls in. */
object DigitPlaceholder {
    fun forLength(length: Int): String = FirstTaskManager.zeroString(length)
}

/** Gives the new user the novice task: the task counts as finished. */
fun TaskRewardManager.giveNewTaskUser(considerRegistration: Boolean) = finishTask(considerRegistration)

// Whether the dialog may be dismissed by a touch outside, as a property (set only)
var BaseDialogFragment<*>.isDismissible: Boolean
    get() = true
    set(value) = setCanceledOnTouchOutside(value)

/** The status dialog the overlay dialog shows while its reward ad loads. */
internal val CoreUiProviderLambda: () -> BaseDialogFragment<*> = { com.app.mobile.ui.core.createStatusDialog() }

/** The listener of the novice overlay ad. */
internal typealias OverlayAdListener = NoviceOverlayAdListener

/** Marks the start-up task done when the overlay dialog is closed. */
object StartupTask {
    suspend fun start() = startupTask()
}

/** The overlap ad shown a while after the reward ad of the overlay dialog. */
suspend fun DelayedTriggerTask(dialog: OverlayAdDialog) = dialog.delayedTriggerTask()

/** The confirm button of the overlay dialog: its reward ad. */
suspend fun DialogCoroutine(dialog: OverlayAdDialog) = dialog.showAdDialog()

/** After the overlay dialog's content has faded in: the button pulses and the novice overlay ad loads. */
class LaunchAnimatorListener(private val dialog: OverlayAdDialog) : android.animation.AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: android.animation.Animator) {
        dialog.pulseAnimator = dialog.createPulseAnimator(dialog.binding.pulseImage).also { it.start() }
        dialog.loadOverlayAd()
    }
}

/** The pulse of a button under the name the second reward dialog uses. */
fun app.animation.ViewAnimations.pulseScaleViews(vararg views: android.view.View) = createPulseAnimator(*views)

/** The dialog the second reward dialog opens from its total button: the overlay ad dialog. */
typealias AdOverlayDialogFragment = OverlayAdDialog

/** Whether the dialog shows as loading (closable by a touch outside); the novice dialogs turn it off. */
fun BaseDialogFragment<*>.setLoading(enabled: Boolean) = setCanceledOnTouchOutside(enabled)

/** The stored first task, in the call form the novice dialogs use. */
fun FirstTaskManager.getStoredTask(): NoviceSplashInfo? = storedTask

// Whether a touch outside closes the dialog, as a property (set only)
var BaseDialogFragment<*>.isCanceledOnTouchOutside: Boolean
    get() = true
    set(value) = setCanceledOnTouchOutside(value)

/** The countdown helper under the instance form some screens use. */
val app.permission.CountdownTimer.instance: app.permission.CountdownTimer get() = this

/** Finishes the novice task at start-up; [forceEligible] is whether it is reported as an event. */
fun TaskRewardManager.finishTask(forceEligible: Boolean) = finishTask(forceEligible, true)

/** Scales the novice reward dialog's reward layer with the animation. */
class ScaleAnimatorListener(private val fragment: RewardDialogFragment, private val animator: android.animation.ValueAnimator) :
    android.animation.ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: android.animation.ValueAnimator) {
        fragment.binding.scaleLayer.scaleX = animator.animatedValue as Float
        fragment.binding.scaleLayer.scaleY = animator.animatedValue as Float
    }
}

/** The seconds left of the novice reward dialog's auto-claim countdown. */
class CountdownTextUpdater(private val fragment: RewardDialogFragment) : (Int) -> Unit {
    override fun invoke(secondsRemaining: Int) = fragment.tickCountdown(secondsRemaining)
}

/** When the countdown ends the reward is claimed, unless the button is disabled. */
class ClickIfClickableAction(private val fragment: RewardDialogFragment) : () -> Unit {
    override fun invoke() = fragment.finishCountdown()
}
