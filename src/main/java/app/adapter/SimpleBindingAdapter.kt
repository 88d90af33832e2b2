/*
 * Binds nullable city entries to a view-binding row that shows the city name, and forwards taps on
 * the row container to the item click listener inherited from BaseListAdapter. The row binding is
 * inflated from the adapter's context.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.flight.CityEntry
import ViewBindings2.SimpleItemBinding

class SimpleBindingAdapter(
    context: Context
) : BaseListAdapter<CityEntry?, SimpleItemBinding>(context) {


    override fun bindItem(viewBinding: SimpleItemBinding, data: CityEntry?) {
        with(viewBinding) {
            textView.text = data?.cityName

            container.setOnClickListener {
                handleItemClick(this@SimpleBindingAdapter, data, it)
            }
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): SimpleItemBinding {
        return SimpleItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    companion object {
        private fun handleItemClick(
            adapter: SimpleBindingAdapter,
            cityEntry: CityEntry?,
            view: View
        ) {
            // A null entry is passed on unchanged, and nothing happens when no listener is set.
            adapter.itemClickListener?.onItemClick(cityEntry)
        }
    }

}
