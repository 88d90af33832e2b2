/*
 * Inflates RewardBinding with the given activity's layout inflater, returned as a plain
 * ViewBinding.
 */
package app.dialog2

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.databinding.RewardBinding

class ViewBindingInflater(private val activity: AppCompatActivity) : Function0<ViewBinding> {
    override fun invoke() = RewardBinding.inflate(activity.layoutInflater)
}
