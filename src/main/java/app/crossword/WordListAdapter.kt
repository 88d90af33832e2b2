/*
 * Shows each string as one row and passes a tapped row's text on to an answer listener. Setting
 * fragment wraps that listener in an ItemClickListener, which is stored in the base adapter's
 * itemClickListener, and the click handler that bindItem attaches calls it.
 */
package app.crossword

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.base.ItemClickListener
import base.AnswerListener
import app.databinding.Item_idiomBinding

class WordListAdapter(context: Context) : BaseListAdapter<String, Item_idiomBinding>(context) {

    override fun createBinding(parent: ViewGroup, viewType: Int): Item_idiomBinding {
        return Item_idiomBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: Item_idiomBinding, data: String) {
        viewBinding.textView.text = data
        // The lambda captures this row's data, so when a view is rebound it reports its new
        // string.
        viewBinding.root.setOnClickListener {
            itemClickListener?.onItemClick(data)
        }
    }

    // The screen told of each picked letter
    var fragment: AnswerListener<String>? = null
        set(value) {
            field = value
            // Setting fragment to null also clears itemClickListener, so taps then do nothing.
            itemClickListener = value?.let { listener ->
                object : ItemClickListener<String> {
                    override fun onItemClick(item: String) = listener.onAnswerSubmitted(item)
                }
            }
        }
}
