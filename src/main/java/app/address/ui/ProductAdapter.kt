/*
 * Shows PowerBean items as checkbox rows that share one plan name. Toggling a box writes the new
 * state back into the bean and passes the plan name to the listener.
 */
package app.address.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.binding2.CheckBoxItemBinding

class ProductAdapter(context: Context, var planName: String) :
    BaseListAdapter<PowerBean, CheckBoxItemBinding>(context) {

    var listener: OnPlanChangeListener? = null

    override fun bindItem(binding: CheckBoxItemBinding, item: PowerBean) {
        binding.tvName.text = item.productName
        // The old listener is detached before isChecked is set, so restoring a recycled row's
        // state does not fire the listener for the previous item.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.isChecked = item.state
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            item.state = isChecked
            listener?.onPlanSelected(planName)
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): CheckBoxItemBinding {
        return CheckBoxItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    interface OnPlanChangeListener {
        fun onPlanSelected(planName: String)
    }
}
