/*
 * Shows AdItem rows as a single-choice list, where selectedPosition marks the one row drawn with
 * the selected background, title color and check icon. Each row's state flags choose its texts and
 * the amount it shows, which is stored in hundredths and printed as whole units or a decimal.
 * Tapping a row records its position and passes the item to the listener. The click does not
 * notify the adapter, so highlights change only when rows are bound again.
 */
package app.dialog2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.BaseListAdapter
import app.databinding.AdItemBinding
import app.permission.setGone
import app.permission.setVisible
import com.app.mobile.ui.core.R

class WalletV2Adapter2(
    context: Context,
    private val listener: WithdrawItemCallback?
) : BaseListAdapter<AdItem, AdItemBinding>(context) {

    /**
     * Index in items of the highlighted row, and it starts at 0, so the first row shows as
     * selected until another is tapped.
     */
    var selectedPosition = 0


    override fun createBinding(parent: ViewGroup, viewType: Int): AdItemBinding {
        return AdItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: AdItemBinding, data: AdItem) {
        // indexOf returns the first equal element, so if equal items repeat in the list only the
        // first of them can show as selected.
        if (selectedPosition == items.indexOf(data)) {
            viewBinding.root.setBackgroundResource(R.drawable.C4258hChhhh)
            viewBinding.titleText.setTextColor(Color.parseColor(StringHelper.decode("", "")))
            viewBinding.checkIcon.setVisible()
        } else {
            viewBinding.root.setBackgroundResource(R.drawable.Buuu7Bu336u)
            viewBinding.titleText.setTextColor(Color.parseColor(StringHelper.decode("", "")))
            viewBinding.checkIcon.setGone()
        }
        // Amount in hundredths: done and locked rows show their own value, and every other state
        // shows a fixed 100, which prints as 1.
        val accessible: Int
        // The checks run in order, so an item flagged both done and locked takes the done branch.
        if (data.isDone) {
            viewBinding.subText.setGone()
            viewBinding.titleText.text = StringHelper.decode("", "")
            accessible = data.value
        } else if (data.isLocked) {
            viewBinding.subText.setVisible()
            viewBinding.subText.text = StringHelper.decode("", "")
            viewBinding.titleText.text = StringHelper.decode("", "")
            accessible = data.value
        } else if (data.isActive || data.isPending) {
            viewBinding.subText.setVisible()
            viewBinding.subText.text = StringHelper.decode("", "")
            viewBinding.titleText.text = StringHelper.decode("", "")
            accessible = 100
        } else {
            viewBinding.subText.setVisible()
            viewBinding.subText.text = StringHelper.decode("", "")
            viewBinding.titleText.text = StringHelper.decode("", "")
            accessible = 100
        }
        // 300 prints as "3" through integer division, while 250 is not a multiple of 100 and
        // prints as "2.5" through float division.
        if (accessible % 100 == 0) {
            viewBinding.valueText.text = (accessible / 100).toString()
        } else {
            viewBinding.valueText.text = (accessible / 100f).toString()
        }
        viewBinding.root.setOnClickListener {
            // Stores the tapped row's position before the listener runs, so the listener can read
            // the new selectedPosition.
            selectedPosition = items.indexOf(data)
            listener?.onItemSelected(data)
        }
    }
}
