/*
 * Fills each chat row with its image, name and a last message that has colour spans added, and
 * opens the chat screen on tap. bindItem sets the views and attaches a click listener that calls
 * the companion's onItemClick, which reports an event and starts ChatActivity with the item's
 * name, image and position. highlight looks through the message for marker pairs to colour.
 */
package app.callback

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import EllaVio.EventReporter
import app.base.BaseListAdapter
import app.callback.ItemBinding
import app.ad.track.StringHelper

class ItemAdapter(context: Context) :
    BaseListAdapter<SimpleChatInfo, ItemBinding>(context) {
    override fun bindItem(binding: ItemBinding, item: SimpleChatInfo) {
        binding.imageView.setImageResource(item.imageResId)
        binding.nameText.text = item.name
        binding.messageText.text = highlight(item.lastMessage)
        binding.root.setOnClickListener {
            // Passes this adapter so the handler can read its items and context.
            onItemClick(item, this, it)
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): ItemBinding {
        return ItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    // Colours every span between an opening and a closing marker, markers included.
    fun highlight(text: String?): SpannableString {
        val spannableString = SpannableString(text)
        var index = 0
        while (true) {
            val start = text!!.indexOf(StringHelper.decode("", ""), index)
            // The closing search starts at the opening match; when no opening marker is found,
            // start is -1 and the check below rejects the pair.
            val end = text.indexOf(StringHelper.decode("", ""), start)
            if (start >= 0 && end >= 0) {
                val color = Color.parseColor(StringHelper.decode("", ""))
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    end + 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                // The next search resumes from the closing marker.
                index = end
            } else {
                break
            }
        }

        return spannableString
    }

    companion object {
        private fun onItemClick(item: SimpleChatInfo, adapter: ItemAdapter, view: View) {
            EventReporter.trackEvent(StringHelper.decode("", ""))
            // The position comes from indexOf, so the first item in items equal to this one
            // supplies it.
            ChatActivity.start(item.name, item.imageResId, adapter.items.indexOf(item), adapter.context)
        }
    }

}
