/*
 * Shows train tickets as list rows: setItems hands the list to the base adapter, createBinding
 * inflates each row view, and bindItem copies one ticket's text fields into a row and styles its
 * type chip.
 */
package app.address.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.base.BaseListAdapter
import app.binding2.TabItemBinding
import neo.android.ctscroge.tjb.R

class TabAdapter (context: Context) : BaseListAdapter<TrainTicket, TabItemBinding>(context) {
    fun setItems(list: List<TrainTicket>) = updateItems(list, true)

    override fun createBinding(
        parent: ViewGroup,
        viewType: Int,
    ): TabItemBinding {
        // Inflating with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the list.
        return TabItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(
        viewBinding: TabItemBinding,
        data: TrainTicket,
    ) {
        viewBinding.startStation.text=data.startStation
        viewBinding.endStation.text=data.endStation
        viewBinding.price.text = data.price
        viewBinding.time.text = data.time
        viewBinding.date.text = data.date
        viewBinding.type.text = data.type
        //设置票种
        when(data.type) {
            Strings.StringHelper.decode("", "") -> {
                viewBinding.type.background = context.resources.getDrawable(R.drawable.bg_ticket_type_first)
                viewBinding.type.setTextColor(Color.parseColor(Strings.StringHelper.decode("", "")))
            }
            Strings.StringHelper.decode("", "") -> {
                viewBinding.type.background = context.resources.getDrawable(R.drawable.bg_ticket_type_second)
                viewBinding.type.setTextColor(Color.parseColor(Strings.StringHelper.decode("", "")))
            }
            Strings.StringHelper.decode("", "") -> {
                viewBinding.type.background = context.resources.getDrawable(R.drawable.bg_ticket_type_third)
                viewBinding.type.setTextColor(Color.parseColor(Strings.StringHelper.decode("", "")))
            }
        }
    }

}
