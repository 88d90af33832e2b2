/*
 * Labels each SeatInfo with its seat type and remaining count, using the same count coloring and
 * relabelling as the price rows. It sets no click listener, so these rows only display data.
 * createBinding inflates the row and bindItem fills it.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.Strings
import app.base.BaseListAdapter
import app.databinding.SeatTypeBinding
import app.flight.SeatInfo

class SeatTypeAdapter(context: Context): BaseListAdapter<SeatInfo, SeatTypeBinding>(context) {

    override fun createBinding(parent: ViewGroup, viewType: Int): SeatTypeBinding {
        return SeatTypeBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: SeatTypeBinding, data: SeatInfo) {
        // The ": " suffix makes the type read as a label for the count that follows.
        viewBinding.typeView.text = data.seatType + ": "
        // The two decoded counts pick their own colors, and every other value, including null,
        // takes the else color.
        when(data.seatCount){
            Strings.decode("", "") -> viewBinding.countView.setTextColor(Color.parseColor(Strings.decode("", "")))
            Strings.decode("", "") -> viewBinding.countView.setTextColor(Color.parseColor(Strings.decode("", "")))
            else -> viewBinding.countView.setTextColor(Color.parseColor(Strings.decode("", "")))
        }
        // A null count becomes empty text rather than failing.
        viewBinding.countView.text = if (data.seatCount != null && data.seatCount!! == Strings.decode("", "")) Strings.decode("", "") else data.seatCount ?: ""
    }
}
