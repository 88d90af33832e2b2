/*
 * Shows a list of TicketDateBean dates as week and date labels and highlights the item whose date
 * equals selectedId. setSelectedId only stores the value, so rows show the new selection only when
 * bindItem next runs for them. Each bind sets the background and both text colors in either
 * branch.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.base.BaseListAdapter
import app.databinding.SectionItemBinding
import app.flight.TicketDateBean
import com.app.mobile.ui.core.R

class SeatSelectAdapter(context: Context): BaseListAdapter<TicketDateBean, SectionItemBinding>(context) {

    /**
     * Holds the date of the highlighted item and is compared with TicketDateBean.date.
     */
    private var selectedId = ""

    fun setSelectedId(id: String) {
        selectedId = id
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): SectionItemBinding {
        return SectionItemBinding.inflate(LayoutInflater.from(context), parent ,false)
    }

    override fun bindItem(viewBinding: SectionItemBinding, data: TicketDateBean) {
        viewBinding.weekView.text = data.week
        // Drops the first five characters; for a yyyy-MM-dd date this leaves MM-dd. A date shorter
        // than five characters throws.
        viewBinding.dateView.text = data.date.substring(5)
        // Selection goes by date, so every item sharing that date is highlighted.
        if (selectedId == data.date){
            viewBinding.root.background = context.resources.getDrawable(R.drawable.bg_item_selected)
            viewBinding.weekView.setTextColor(Color.parseColor(Strings.decode("", "")))
            viewBinding.dateView.setTextColor(Color.parseColor(Strings.decode("", "")))
        }else{
            viewBinding.weekView.setTextColor(Color.parseColor(Strings.decode("", "")))
            viewBinding.dateView.setTextColor(Color.parseColor(Strings.decode("", "")))
            // Clearing the background here keeps a view that was bound as selected from keeping
            // its highlight when bound to another item.
            viewBinding.root.background = null
        }
        // The listener is read at tap time, so one set after binding still receives the item.
        viewBinding.root.setOnClickListener {
            itemClickListener?.onItemClick(data)
        }
    }

}
