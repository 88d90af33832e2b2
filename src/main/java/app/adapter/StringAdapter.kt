/*
 * Shows plain strings, one per row, and hands the tapped row's string to the shared item click
 * listener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import ViewBindings2.StringRowBinding

class StringAdapter(context: Context) :
    BaseListAdapter<String, StringRowBinding>(context) {

    override fun createBinding(parent: ViewGroup, viewType: Int): StringRowBinding =
        StringRowBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun bindItem(viewBinding: StringRowBinding, data: String) {
        viewBinding.text.text = data
        // The listener is set again on each bind, so a recycled row reports the string it
        // currently shows.
        viewBinding.itemLayout.setOnClickListener { itemClickListener?.onItemClick(data) }
    }
}
