package app.flipper

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** The rows of a vertically flipping message ticker (an AdapterViewFlipper): one line of text each. */
class MessageFlipperAdapter<T>(private val context: Context) : BaseAdapter() {
    private val data = ArrayList<T>()

    fun setData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): T = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? TextView ?: TextView(context).apply {
            setTextColor(Color.parseColor("#FF757575"))
            textSize = 13f
            gravity = Gravity.CENTER
            maxLines = 1
        }
        view.text = data[position].toString()
        return view
    }
}
