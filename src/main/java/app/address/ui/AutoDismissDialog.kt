/*
 * A tip dialog pinned to the top centre of the screen that neither dims nor takes focus and that
 * the user cannot cancel. onCreate sets up the window, inflates NoviceTipBinding and starts a
 * timer that dismisses the dialog, run in a scope tied to the process lifecycle rather than the
 * activity. onStart then sizes and offsets the window from dimension resources each time the
 * dialog is shown.
 */
package app.address.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.ProcessLifecycleOwner
import app.base.ScopeProvider
import app.binding2.NoviceTipBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AutoDismissDialog(private val activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = window?.attributes
        params?.apply {
            windowAnimations = neo.android.ctscroge.tjb.R.style.DialogAnimation
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        window?.setDimAmount(0f)
        // With this flag, key input stays with the activity behind the dialog, and touches outside
        // the dialog reach that activity.
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Taps outside the dialog and the back key cannot close it, so it closes on the timer
        // below or when dismiss() is called directly.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val rootView = NoviceTipBinding.inflate(LayoutInflater.from(context)).root
        setContentView(rootView)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The process-wide owner keeps the timer alive past this activity's lifecycle, which is
        // why the activity's state is checked before dismissing.
        val owner = ProcessLifecycleOwner.get()
        // Closes itself after 3.5 seconds unless the activity is already going away
        ScopeProvider.lifecycleScope("", "", owner, owner).launch {
            delay(3500)
            if (!activity.isFinishing && !activity.isDestroyed) {
                this@AutoDismissDialog.dismiss()
            }
        }
    }


    override fun onStart() {
        super.onStart()
        window?.attributes?.apply {
            // Dimensions are truncated to whole pixels, so 312.6px becomes 312. With TOP gravity,
            // y is an offset down from the top edge.
            width = context.resources.getDimension(com.app.mobile.ui.core.R.dimen.dialogWidth).toInt()
            height = context.resources.getDimension(com.app.mobile.ui.core.R.dimen.dialogHeight).toInt()
            y = context.resources.getDimension(2131100287).toInt()
        }
    }
}
