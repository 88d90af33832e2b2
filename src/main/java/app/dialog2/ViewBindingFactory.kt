/*
 * Acts as a no-argument function that inflates a new withdraw activity binding from the given
 * activity's layout inflater on every invoke.
 */
package app.dialog2

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.databinding.ActivityWithdrawBinding as WithdrawBinding

class ViewBindingFactory(private val activity: AppCompatActivity) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        return WithdrawBinding.inflate(activity.layoutInflater)
    }
}
