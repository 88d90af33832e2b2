/*
 * Binds each NameItem to a row with an editable name field and an icon, and turns edits and icon
 * taps into model updates and callbacks. On every bind the field's TextWatcher is swapped. The old
 * watcher is read from the view tag and removed before the text is set, then a fresh NameWatcher
 * for the current item is stored in the tag and added. A NameWatcher writes typed text back into
 * its item and notifies the adapter. Icon taps go to onItemClicked, which reports through the
 * optional SelectionListener.
 */
package app.address.ui

import app.base.BaseListAdapter
import app.binding2.BaseViewModel
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import neo.android.ctscroge.tjb.R

class PersonAdapter(context: Context) : BaseListAdapter<NameItem, BaseViewModel>(context) {

    class NameWatcher(val data: NameItem, val adapter: PersonAdapter) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // A null Editable is treated as an empty name.
            s?.toString().let { name ->
                name ?: ""
            }.let {
                // Skipping unchanged text avoids writing to the item and notifying the adapter
                // when nothing changed.
                if (it != data.name) {
                    data.name = it
                    // The position is looked up when the edit happens, so it follows the item if
                    // the list was reordered after binding.
                    val posChanged = adapter.items.indexOf(data)
                    adapter.notifyItemChanged(posChanged, data)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    interface SelectionListener {

        fun onItemSelected(pos: Int)

        fun onClearSelected()

    }

    var listener: SelectionListener? = null

    override fun bindItem(viewBinding: BaseViewModel, data: NameItem) {
        viewBinding.nameEdit.run {
            // The previous watcher is kept in the tag so it can be removed on rebind
            val watcher = tag
            removeTextChangedListener(watcher as? TextWatcher)
            // Setting the text only when it differs keeps the cursor in place while typing.
            // Because it runs after the old watcher is removed, it does not write back into any
            // item.
            if (text.toString() != data.name) setText(data.name)
            // The first item is found with ==, so NameItem equality decides which row gets the
            // first-item icon.
            viewBinding.icon.setImageResource(if (items.first() == data) {
                R.drawable.ic_item_first
            } else {
                R.drawable.ic_item_other
            })
            viewBinding.icon.setOnClickListener {
                onItemClicked(data, it)
            }
            val newWatcher = NameWatcher(data, this@PersonAdapter)
            setTag(newWatcher)
            addTextChangedListener(newWatcher)
        }
    }

    fun setListenerNonNull(listener: SelectionListener){
        this.listener = listener
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): BaseViewModel {
        val li = LayoutInflater.from(context)
        val binding = BaseViewModel.inflate(li, parent, false)
        return binding
    }

    fun onItemClicked(data: NameItem, view: View) {
        // Tapping the first row's icon clears the selection, and any other row reports its index
        // from indexOf. With no listener set, taps do nothing.
        if (items.first() == data) {
            listener?.onClearSelected()
        } else {
            listener?.onItemSelected(items.indexOf(data))
        }
    }
}
