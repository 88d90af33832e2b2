/*
 * Shows one full-screen popup at a time, with a logo, an optional picture, a title and a
 * description. The companion keeps the current helper. Its show functions dismiss any earlier
 * popup, build a new helper for an activity and fill its views through the setters. show only
 * fills the popup, so showCurrent must follow to display it, while showFromTopActivity fills and
 * displays in one call. Display goes through showWithAutoDismiss, which retries once if the window
 * is not attached yet and closes the popup after 5000 ms.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.base.ActivityTracker
import app.base.DimPopupWindow
import com.app.mobile.ui.core.R

class PopupHelper(context: Context) {
    /**
     * The popup fills its parent, takes no focus and ignores touches outside its content.
     */
    private val popupWrapper = DimPopupWindow(context, MATCH_PARENT, MATCH_PARENT, R.layout.l_popup_normal).apply {
        popupWindow?.isFocusable = false
        popupWindow?.isOutsideTouchable = false
        popupWindow?.animationStyle = R.style.RefreshSpinnerPopupWindowAppearance
    }

    // UI Components
    private val layout = popupWrapper.contentView?.findViewById<View>(R.id.root)!!
    /**
     * Each lookup uses !!, so building the helper throws if the layout lacks any of these ids.
     */
    private val imageView = popupWrapper.contentView?.findViewById<ImageView>(R.id.i_prompt_content)!!
    private val ivCancel = popupWrapper.contentView?.findViewById<ImageView>(R.id.iv_cancel)!!
    private val tvPrompt = popupWrapper.contentView?.findViewById<TextView>(R.id.tv_prompt_1)!!
    private val tvPromptDress = popupWrapper.contentView?.findViewById<TextView>(R.id.tv_prompt_2)!!

    /**
     * One main-looper handler carries both the delayed retry and the auto-dismiss, so dismiss can
     * cancel both with a single call.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun showPopupAtIfValid(anchorView: View, activity: Activity) {
        // Shows only when the anchor has a window token and the activity is not finishing;
        // otherwise nothing happens and nothing is retried.
        if (anchorView.windowToken != null && !activity.isFinishing) {
            popupWrapper.showAtTop(anchorView, 0, 0)
        }
    }

    /**
     * This is the target of the 200 ms retry and checks the anchor again before showing.
     */
    fun showPopupAt(anchorView: View, activity: Activity) {
        if (anchorView.windowToken != null && !activity.isFinishing) {
            popupWrapper.showAtTop(anchorView, 0, 0)
        }
    }

    fun dismiss() {
        popupWrapper.dismiss()
        handler.removeCallbacksAndMessages(null)
        // Empties the companion slot, so showCurrent does nothing until the next show call.
        INSTANCE = null
    }

    fun setClickListener(listener: View.OnClickListener?) {
        layout.setOnClickListener(listener)
    }

    fun setDescription(boost: Int) {
        tvPromptDress?.text = layout?.context?.getString(boost)
    }

    fun setLogoImage(boost: Int) {
        // A value of 0 leaves the image from the layout in place.
        if (boost != 0)
            imageView?.setImageResource(boost)
    }

    fun setPicImage(boost: Int) {
        // With asset 0 the view is removed from the layout (GONE); any other value is set as its
        // image.
        if (boost == 0)
            ivCancel.visibility = View.GONE
        else
            ivCancel?.setImageResource(boost)
    }

    fun setTitle(boost: Int) {
        tvPrompt?.text = layout?.context?.getString(boost)
    }

    fun showWithAutoDismiss(activity: Activity) {
        val anchor = activity.window.decorView
        if (anchor.windowToken == null) {
            // The decor view is not attached yet, so this tries once more after 200 ms; if it is
            // still unattached then, the popup never appears.
            handler.postDelayed({ showPopupAt(anchor, activity) }, 200)
        } else {
            popupWrapper.showAtTop(anchor, 0, 0)
        }
        // Scheduled in both branches and timed from this call, so a retried popup stays up for
        // about 4800 ms.
        handler.postDelayed({ dismiss() }, 5000) // Auto-dismiss

    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var INSTANCE: PopupHelper? = null

        @Suppress("unused")
        fun clearInstance() {
            INSTANCE = null
        }

        @Suppress("unused")
        fun show(
            activity: Activity,
            @DrawableRes logo: Int,
            @DrawableRes asset: Int,
            @StringRes title: Int,
            @StringRes content: Int,
            listener: View.OnClickListener?
        ) {
            // For a finishing activity nothing is built, and any earlier popup is left as it is.
            if (activity.isFinishing) return

            INSTANCE?.dismiss()
            INSTANCE = PopupHelper(activity)

            // This only fills the views; the popup appears after a later showCurrent call.
            INSTANCE?.popupWrapper?.let {
                INSTANCE?.setClickListener(listener)
                INSTANCE?.setLogoImage(logo)
                INSTANCE?.setPicImage(asset)
                INSTANCE?.setTitle(title)
                INSTANCE?.setDescription(content)
            } ?: INSTANCE?.dismiss()
        }

        @Suppress("unused")
        fun showCurrent(activity: Activity) {
            INSTANCE?.showWithAutoDismiss(activity)
        }

        // The form MainActivity and RewardAdActivity call: the popup over the current activity
        fun showPopup(
            @DrawableRes logo: Int,
            @DrawableRes asset: Int,
            @StringRes title: Int,
            @StringRes content: Int,
            listener: View.OnClickListener?
        ) = showFromTopActivity(logo, asset, title, content, listener)

        @Suppress("unused")
        fun showFromTopActivity(
            @DrawableRes logo: Int,
            @DrawableRes asset: Int,
            @StringRes title: Int,
            @StringRes content: Int,
            listener: View.OnClickListener?
        ) {
            // The activity comes from ActivityTracker and may be null.
            val activity = ActivityTracker.instance.currentActivity

            if (activity == null || activity.isFinishing) return

            INSTANCE?.dismiss()
            INSTANCE = PopupHelper(activity as Context)

            INSTANCE?.popupWrapper?.let {
                INSTANCE?.setClickListener(listener)
                INSTANCE?.setLogoImage(logo)
                INSTANCE?.setPicImage(asset)
                INSTANCE?.setTitle(title)
                INSTANCE?.setDescription(content)
                // Fills the views first, then displays the popup with the same activity.
                INSTANCE?.showWithAutoDismiss(activity)
            } ?: INSTANCE?.dismiss()
        }
    }
}
