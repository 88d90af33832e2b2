/*
 * Inflates a new reward dialog view binding from the activity's layout inflater on every call, as
 * a no-argument supplier.
 */
package app.dialog2

import app.databinding.RewardDialogBinding
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import kotlin.jvm.functions.Function0

/** 布局绑定类依赖 Activity 内联 view binding。 */
class BindingInflater(private val activity: AppCompatActivity) : Function0<ViewBinding> {
    override fun invoke(): ViewBinding = RewardDialogBinding.inflate(activity.layoutInflater)
}
