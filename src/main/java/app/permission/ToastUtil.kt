package app.permission

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.app.mobile.ui.core.R
import toast.ToastManager
import toaststyle.ToastStyle

object ToastUtil {
    init {
        ToastManager.setStyle(ToastStyle())
        val context = AppContextHolder.getAppContext()
        ToastManager.setGravity(Gravity.TOP, 0, context.resources.getDimension(R.dimen.toast_offset_y).toInt(), 0f, 0f)
    }

    fun showResource(textRes: Int) {
        ToastManager.showRes(textRes)
    }

    fun showText(text: String?) {
        ToastManager.showText(text)
    }

    fun showCustomView(context: Context, resId: Int) {
        val toast = Toast(context)
        val view = LayoutInflater.from(context).inflate(resId, null)
        toast.setView(view)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
