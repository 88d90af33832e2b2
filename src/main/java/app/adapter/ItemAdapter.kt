/*
 * Shows Station rows from BaseListAdapter's items: a one-based position, the name and the address,
 * with taps passed to itemClickListener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.address.ui.Station
import app.base.BaseListAdapter
import app.databinding.ItemBinding

class ItemAdapter(context: Context) : BaseListAdapter<Station, ItemBinding>(context) {

    override fun createBinding(parent: ViewGroup, viewType: Int): ItemBinding {
        return ItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: ItemBinding, data: Station) {
        // indexOf returns the index of the first equal item, so equal stations show the same
        // number.
        viewBinding.indexText.text = (items.indexOf(data) + 1).toString()
        viewBinding.nameText.text = data.name
        viewBinding.addressText.text = data.address
        viewBinding.root.setOnClickListener {
            // Taps do nothing while no listener is set.
            itemClickListener?.onItemClick(data)
        }
    }
}
