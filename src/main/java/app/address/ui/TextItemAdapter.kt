/*
 * Shows CityData entries as dropdown rows labelled by city name, passing the tapped entry,
 * possibly null, to the click listener.
 */
package app.address.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.TextItemBinding
import app.widget2.DropdownAdapter

class TextItemAdapter(context: Context) : DropdownAdapter<CityData?, TextItemBinding>(context) {
    override fun onBindViewHolder(viewBinding: TextItemBinding, item: CityData?) {
        viewBinding.text.setText(item?.cityName)
        viewBinding.container.setOnClickListener { v ->
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemBinding {
        // Inflates with parent so the row gets its layout params, but passes false so the list,
        // not the inflater, attaches the view.
        return TextItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }
}
