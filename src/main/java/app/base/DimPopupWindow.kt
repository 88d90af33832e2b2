/*
 * Wraps a focusable, outside-touchable PopupWindow inflated from a layout, with helpers to show it
 * centred, at the top, or as a drop-down below an anchor. Drop-down shows first shrink a
 * match-parent height to the screen space under the anchor. dimBackground lowers the hosting
 * activity window's alpha, and the dismiss listener sets it back to full opacity. The context is
 * held weakly, so window changes are skipped once it is gone or when it is not an Activity.
 */
package app.base

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import java.lang.ref.WeakReference

class DimPopupWindow(
    context: Context,
    width: Int,
    heigth: Int,
    layoutId: Int
) : PopupWindow.OnDismissListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Read through the weak reference on each use and null once the context has been collected.
     */
    private val context: Context?
        get() = contextRef.get()
    private val contextRef: WeakReference<Context> = WeakReference(context)
    val contentView: View = LayoutInflater.from(context).inflate(layoutId, null)
    val popupWindow: PopupWindow = PopupWindow(contentView, width, heigth).apply {
        isFocusable = true
        isOutsideTouchable = true

        // Registering this object as the dismiss listener makes onDismiss run on every close,
        // including closes caused by an outside touch.
        setOnDismissListener(this@DimPopupWindow)
    }

    // A match-parent popup is limited to the screen space below the view
    fun setHeightBelow(view: View) {
        // -1 is MATCH_PARENT, and a fixed height is left unchanged; with a 2000 px display and an
        // anchor bottom at 600 px the popup height becomes 1400 px.
        if (popupWindow.height == -1) {
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            val dm = view.resources.displayMetrics
            val winHeight = dm.heightPixels - rect.bottom
            popupWindow.height = winHeight
        }
    }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    fun dimBackground() {
        // Any exception while changing the window attributes is caught here, so it does not reach
        // the caller.
        try {
            val parentActivity: Activity? = context as? Activity
            if (parentActivity != null) {
                val layoutParams: WindowManager.LayoutParams = parentActivity.window.attributes
                //set the activity window to 40 percent opacity
                layoutParams.alpha = 0.4f

                //set dim flag
                parentActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Assigning the attributes back to the window is what applies the new alpha.
                parentActivity.window.attributes = layoutParams
            }
        } catch (e: Exception) {
        }
    }

    fun showCentered(parent: View, width: Int, height: Int) {
        // Each show method does nothing if the popup is already showing.
        if (!popupWindow.isShowing) {
            popupWindow.setBackgroundDrawable(null)
            // Here width and height are x and y offsets from the centre, not sizes.
            popupWindow.showAtLocation(parent, Gravity.CENTER, width, height)
        }
    }

    fun showAtTop(parent: View, width: Int, height: Int) {
        if (!popupWindow.isShowing) {
            popupWindow.setBackgroundDrawable(null)
            popupWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL or Gravity.TOP, width, height)
        }
    }

    fun showBelow(parent: View) {

        if (!popupWindow.isShowing) {
            // The height must be set before showing, so the drop-down is laid out with it.
            setHeightBelow(parent)
            popupWindow.showAsDropDown(parent)
        }
    }

    fun showBelowWithOffset(parent: View, width: Int, height: Int) {
        if (!popupWindow.isShowing) {
            setHeightBelow(parent)
            popupWindow.showAsDropDown(parent, width, height)
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {

    }

    override fun onDismiss() {
        try {
            val parentActivity = context as? Activity
            if (parentActivity != null) {
                val layoutParams: WindowManager.LayoutParams = parentActivity.window.attributes
                // Brings the activity window back to full opacity after any dismissal, whether it
                // comes from dismiss() or an outside touch.
                layoutParams.alpha = 1.0f

                parentActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                parentActivity.window.attributes = layoutParams
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
