package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar helpers: colour, transparent (content drawn beneath), icon mode and height.
 * [light] = a light status bar, i.e. dark icons.
 */
object StatusBarHelper {

    /** Dark status bar icons when [light], light icons otherwise. */
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** Paints the status bar in [color]. */
    fun setStatusBarColor(activity: Activity, color: Int, light: Boolean = true) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        setLightStatusBar(activity, light)
    }

    /** Makes the status bar transparent and lays the content out beneath it. */
    fun setStateBarTrans(activity: Activity, light: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        setLightStatusBar(activity, light)
    }

    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}

fun Context.getStatusBarHeight(): Int = StatusBarHelper.getStatusBarHeight(this)

fun Activity.setStatusBarLightMode(light: Boolean) = StatusBarHelper.setLightStatusBar(this, light)
