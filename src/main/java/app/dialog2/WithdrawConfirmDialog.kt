/*
 * Shows a full-screen dialog that cannot be cancelled and displays a cash amount passed in through
 * its arguments. newInstance stores the amount under a key from StringDecoder.decode, and
 * initViews reads it back under the same decoded key. initViews also pushes an event to
 * AdSlotManager, runs a short badge animation and wires the confirm button. Confirming dismisses
 * the dialog first. It then either schedules weekly calendar events on the IO dispatcher or
 * requests calendar permission and reports an event.
 */
package app.dialog2

import app.ads3.AdSlotManager
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import app.base.BaseDialogFragment
import app.calendar.CalendarHelper
import databinding.RewardDialogViews
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.StatusBarHelper
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import EllaVio.EventReporter

class WithdrawConfirmDialog : BaseDialogFragment<RewardDialogViews>() {
    companion object {
        fun newInstance(cashNum: String?): WithdrawConfirmDialog {
            val dialog = WithdrawConfirmDialog()
            val bundle = Bundle()
            // This key must match the one read in initViews; otherwise the amount falls back to
            // the decoded default.
            bundle.putString(StringDecoder.decode("", ""), cashNum)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var cashNum: String = StringDecoder.decode("", "") // 存储提现金额


    override fun getTrackingName(): String {return StringDecoder.decode("", "")}

    /**
     * With both width and height at MATCH_PARENT, the dialog window fills the screen.
     */
    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
    override fun getDimAmount(): Float {return 0.9f}


    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RewardDialogViews {
        return RewardDialogViews.inflate(inflater, container, false)
    }

override fun initViews() {

    AdSlotManager.getInstance().pushEvent(2000)

    cashNum = arguments?.getString(StringDecoder.decode("", "")) ?: StringDecoder.decode("", "")
    binding.cashText.text = cashNum

    // 禁用外部点击关闭
    setCanceledOnTouchOutside(false)
    // With this flag, back presses do not close the dialog either, so in this class the dialog is
    // dismissed only in onConfirmClick.
    isCancelable = false

    // ==================== 动画效果 ========================
    // 1. 放大缩小动画（由大到小无限循环）
    val scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.9f).apply {
        addUpdateListener { updateScaleX(it) }
        // A repeat count of -1 means repeat forever, and with REVERSE mode the scale pulses 1.0 →
        // 0.9 → 1.0.
        repeatCount = -1
        repeatMode = ValueAnimator.REVERSE
    }
    // 2. 角标动画（透明度和缩放渐变）
    val anim = ValueAnimator.ofFloat(0.3f, 1f).apply {
        addUpdateListener { updateBadgeAnimation(it) }
        // The overshoot lets the value pass 1 before it settles at 1 after 300 ms, so the badge
        // briefly grows past full size.
        interpolator = OvershootInterpolator()
        duration = 300
    }
    anim.start()

    binding.confirmButton.setOnClickListener { onConfirmClick(it) }
}


    override fun onResume() {
        super.onResume()
        // This is set again on every resume, so the transparent status bar comes back after the
        // activity returns to the foreground.
        StatusBarHelper.setStateBarTrans(requireActivity(), true)
    }

    /**更新缩放动画*/
    private fun updateScaleX(it: ValueAnimator) {
        val scale = it.animatedValue as Float
        // Writing the same value to both axes keeps the button's proportions.
        binding.confirmButton.scaleX = scale
        binding.confirmButton.scaleY = scale
    }

    /**更新角标透明度和缩放动画*/
    private fun updateBadgeAnimation(it: ValueAnimator) {
        val alpha = it.animatedValue as Float
        // One value drives both scale and alpha, so at the start the badge is at 30% size and 30%
        // opacity.
        binding.badgeView.scaleX = alpha
        binding.badgeView.scaleY = alpha
        binding.badgeView.alpha = alpha
    }


    // 确认按钮点击事件
    private fun onConfirmClick(view: View) {
        //手动关闭弹窗
        dismissAllowingStateLoss()

        // 检查日历权限
        if (CalendarHelper.instance.hasCalendarPermissions(activity)) {
            // 已有权限，在后台线程处理日历事件
            GlobalScope.launch(Dispatchers.IO) {
                // This runs off the main thread, and because it is in GlobalScope it keeps going
                // after the dialog is dismissed.
                CalendarHelper.instance.scheduleWeeklyEvents(activity, true)
            }
        } else {
            // The permission result is not handled here, so the event is reported right after the
            // request starts.
            CalendarHelper.instance.requestCalendarPermissions(activity)
            EventReporter.sendEvent(StringHelper.decode("", ""))
        }

    }

}
