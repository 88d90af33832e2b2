/*
 * Shows plain strings as dropdown rows and reports the tapped string to the click listener
 * inherited from DropdownAdapter.
 */
package app.address.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.TextItemBinding
import app.widget2.DropdownAdapter

class StringItemAdapter(context: Context) : DropdownAdapter<String, TextItemBinding>(context) {
    override fun onBindViewHolder(viewBinding: TextItemBinding, item: String) {
        viewBinding.text.setText(item)
        viewBinding.container.setOnClickListener { v: View? ->
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemBinding {
        return TextItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }
}
