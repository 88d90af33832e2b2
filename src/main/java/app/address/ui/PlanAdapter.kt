/*
 * Binds each plan row to its name, a nested ProductAdapter over that plan's products, and a delete
 * icon. When the nested adapter reports a change, its items are written back into the matching
 * plan and the whole list is published through viewModel.plans.
 */
package app.address.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.binding2.PlanItemBinding

class PlanAdapter(
    context: Context,
    var viewModel: PlanViewModel,
) : BaseListAdapter<PowerBeanListData, PlanItemBinding>(context) {
    /**
     * Receives the plan name when a row's delete icon is tapped; while null, taps do nothing.
     */
    var listener: PlanSelectedListener? = null
    private fun handleClick(data: PowerBeanListData) {
        listener?.onPlanSelected(data.planName)
    }

    override fun bindItem(viewBinding: PlanItemBinding, data: PowerBeanListData) {
        viewBinding.tvPlan.text = data.planName
        // A fresh ProductAdapter is built on every bind, so product edits persist only through the
        // write-back below.
        val adapter = ProductAdapter(context, data.planName)
        viewBinding.rvPlan.adapter = adapter
        adapter.updateItems(data.list, true)
        adapter.listener = object : ProductAdapter.OnPlanChangeListener {
            override fun onPlanSelected(planName: String) {
                // Every plan whose name equals the reported one gets the nested adapter's items,
                // and viewModel.plans is re-posted once per match.
                items.forEach {
                    if (it.planName == planName) {
                        it.list = adapter.items
                        viewModel.plans.value = items
                    }
                }
            }

        }
        viewBinding.ivDeleteItem.setOnClickListener {
            handleClick(data)
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): PlanItemBinding {
        return PlanItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    interface PlanSelectedListener {
        fun onPlanSelected(planName: String)
    }
}
