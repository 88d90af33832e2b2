/*
 * Fills one seat row per SeatInfo with its price, seat type and remaining count, and sends a tap
 * on the row to the click listener inherited from BaseListAdapter. createBinding inflates a row
 * without attaching it to the parent, and bindItem then fills it; the count's color and wording
 * come from decoded constants.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.base.BaseListAdapter
import app.databinding.SeatPriceBinding
import app.flight.SeatInfo

class SeatPriceAdapter(context: Context): BaseListAdapter<SeatInfo, SeatPriceBinding>(context) {

    override fun createBinding(parent: ViewGroup, viewType: Int): SeatPriceBinding {
        return SeatPriceBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: SeatPriceBinding, data: SeatInfo) {
        // Concatenating with an empty string turns the price into text, whatever its type.
        viewBinding.priceView.setText("" + data.seatPrice)
        viewBinding.typeView.setText(data.seatType)
        // Two decoded count values each get their own color; any other count, null included, takes
        // the else color.
        when(data.seatCount){
            Strings.decode("", "") -> viewBinding.countView.setTextColor(Color.parseColor(Strings.decode("", "")))
            Strings.decode("", "") -> viewBinding.countView.setTextColor(Color.parseColor(Strings.decode("", "")))
            else -> viewBinding.countView.setTextColor(Color.parseColor(Strings.decode("", "")))
        }
        // A count equal to the decoded value is shown as a decoded label instead; a null count
        // shows as empty text.
        viewBinding.countView.setText(
            if (data.seatCount != null && data.seatCount!! == Strings.decode("", "")) Strings.decode("", "") else data.seatCount ?: ""
        )
        viewBinding.root.setOnClickListener {
            itemClickListener?.onItemClick(data)
        }
    }
}
