/*
 * Keeps a dropdown's items and selected position, and shows them through an inner RecyclerView
 * adapter that hands row creation and binding to the subclass. Changes go through updateItems and
 * setSelectedIndex, which notify recyclerAdapter so the visible rows refresh.
 */
package app.widget2

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.base.BindingViewHolder
import app.base.ItemClickListener

/**
 * The list a [DropdownView] pops up: its items, the one selected, a click listener; subclasses make and fill
 * each row's binding. [recyclerAdapter] is what the popup's RecyclerView shows.
 */
abstract class DropdownAdapter<E, VB : ViewBinding>(val context: Context) {
    val items: MutableList<E> = arrayListOf()
    var itemClickListener: ItemClickListener<E>? = null
    /**
     * -1 means nothing is selected. An out-of-range value is stored as given but matches no row.
     */
    var selectedIndex = -1
        private set

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VB

    abstract fun onBindViewHolder(viewBinding: VB, item: E)

    val itemCount: Int get() = items.size

    /**
     * An out-of-range position, such as -1 while nothing is selected, gives null instead of
     * throwing.
     */
    fun getItem(position: Int): E? = if (position in items.indices) items[position] else null

    /**
     * With isReset false the new items are appended, as for a further page. With true they replace
     * the list. The whole list is redrawn in both cases.
     */
    fun updateItems(dataList: List<E>, isReset: Boolean) {
        if (isReset) items.clear()
        items.addAll(dataList)
        recyclerAdapter.notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        val old = selectedIndex
        selectedIndex = index
        // Only the old and new rows are redrawn. Selecting 3 after 1 refreshes rows 1 and 3, and a
        // -1 on either side is skipped.
        if (old in items.indices) recyclerAdapter.notifyItemChanged(old)
        if (index in items.indices) recyclerAdapter.notifyItemChanged(index)
    }

    val recyclerAdapter: RecyclerView.Adapter<BindingViewHolder<VB>> = object : RecyclerView.Adapter<BindingViewHolder<VB>>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BindingViewHolder(this@DropdownAdapter.onCreateViewHolder(parent, viewType))

        override fun onBindViewHolder(holder: BindingViewHolder<VB>, position: Int) {
            // Sets the row's selected state so a selector background can mark the chosen item.
            holder.binding.root.isSelected = position == selectedIndex
            this@DropdownAdapter.onBindViewHolder(holder.binding, items[position])
        }

        override fun getItemCount() = items.size
    }
}
