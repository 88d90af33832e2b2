package app.address.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.binding2.IconItemBinding
import app.permission.AppContext2

class IconItemAdapter(context: Context) :
    BaseListAdapter<IconData, IconItemBinding>(context) {
    override fun onBindViewHolder3(viewBinding: IconItemBinding, data: IconData) {
        // The last item has no divider below it
        if (items.indexOf(data) == items.size - 1) {
            AppContext2.setGone(viewBinding.divider)
        }
        viewBinding.icon.setImageResource(data.icon)
        viewBinding.label.text = data.name
        viewBinding.container.setOnClickListener { v ->
            itemClickListener?.onItemClick(data)
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): IconItemBinding {
        return IconItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }
}
