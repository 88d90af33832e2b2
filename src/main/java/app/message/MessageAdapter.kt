package app.message

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** The lines of a flipping message view (AdapterViewFlipper): one text line per item. */
class MessageAdapter<T>(private val context: Context) : BaseAdapter() {
    private val items = mutableListOf<T>()

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        ((convertView as? TextView) ?: TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(0xFFFFFFFF.toInt())
            textSize = 13f
        }).apply { text = items[position].toString() }
}
