/*
 * Binds IconData entries into inflated IconItemBinding rows, showing each icon and name and
 * reporting row taps to the item click listener inherited from BaseListAdapter.
 */
package app.address.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.binding2.IconItemBinding
import app.permission.setGone

class IconItemAdapter(context: Context) :
    BaseListAdapter<IconData, IconItemBinding>(context) {
    override fun bindItem(viewBinding: IconItemBinding, data: IconData) {
        // The last item has no divider below it
        if (items.indexOf(data) == items.size - 1) {
            viewBinding.divider.setGone()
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
