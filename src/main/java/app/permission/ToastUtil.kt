/*
 * Shows short text toasts through the context stored in AppContextHolder, so init must run before
 * showResource or showText. showCustomView uses the context passed to it and is independent of the
 * holder.
 */
package app.permission

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.app.mobile.ui.core.R

object ToastUtil {
    /** The toasts show on the application's context. */
    fun init(application: android.app.Application) = AppContextHolder.setAppContext(application)

    /** Shows a short toast near the top of the screen. */
    private fun show(text: CharSequence?) {
        val context = AppContextHolder.getAppContext()
        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        // The vertical offset comes from a dimension resource, converted from Float pixels by
        // truncation.
        toast.setGravity(Gravity.TOP, 0, context.resources.getDimension(R.dimen.toast_offset_y).toInt())
        toast.show()
    }

    fun showResource(textRes: Int) {
        show(AppContextHolder.getAppContext().getText(textRes))
    }

    fun showText(text: String?) {
        show(text)
    }

    fun showCustomView(context: Context, resId: Int) {
        val toast = Toast(context)
        // Inflating with a null parent drops the layout root's own layout parameters.
        val view = LayoutInflater.from(context).inflate(resId, null)
        toast.setView(view)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
