/*
 * Lists `LuckyDrawItem` amounts, each with a marker image showing whether its row is the single
 * selected position. `setSelectedIndex` changes the selection and notifies only the old and new
 * rows with a payload. The payload path swaps only the marker image; the text and visibility set
 * in `bindItem` are left as they are.
 */
package app.luckydraw

import app.ad.track.Strings
import app.base.BaseListAdapter
import app.permission.setGone
import app.permission.setVisible
import RewardDialogViews.RatingItemBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.app.mobile.ui.core.R
import app.logger.Logger

class RatingAdapter(context: Context) : BaseListAdapter<LuckyDrawItem, RatingItemBinding>(context) {

    @JvmField
    var selectedIndex: Int = -1

    fun setSelectedIndex(selectIndex: Int) {
        Logger.adLogger.log("selectIndex:$selectIndex")
        val lastIndex = this.selectedIndex
        // Reselecting the current index does nothing. A negative index clears the selection and
        // refreshes only the previous row.
        if (this.selectedIndex != selectIndex) {
            this.selectedIndex = selectIndex
            if (lastIndex >= 0) {
                // The payload asks `RecyclerView` for a partial rebind of that row.
                notifyItemChanged(lastIndex, 1)
            }
            if (selectIndex >= 0) {
                notifyItemChanged(selectIndex, 1)
            }
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): RatingItemBinding {
        return RatingItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: RatingItemBinding, data: LuckyDrawItem) {
        // `cashNum` is in hundredths: 500 shows "5", 250 shows "2.5" and 5 shows "0.05".
        if (data.cashNum == 0) {
            viewBinding.text.text = Strings.decode("", "")
        } else if (data.cashNum % 100 == 0) {
            // 判断是否能被100整除
            val displayValue = data.cashNum / 100
            viewBinding.text.text = "$displayValue"
        } else {
            // 不能被100整除，按小数显示
            val displayValue = data.cashNum / 100.0f
            viewBinding.text.text = "$displayValue"
        }

        if (data.enable) {
            viewBinding.container.setVisible()
        } else {
            viewBinding.container.setGone()
        }
        // `indexOf` returns the first item equal to `data`, so among equal items only the first
        // position can show as selected.
        if (selectedIndex == items.indexOf(data)) {
            viewBinding.image.setImageResource(R.drawable.rating_selected)
        } else {
            viewBinding.image.setImageResource(R.drawable.rating_unselected)
        }
    }

    override fun bindItemWithPayloads(
        viewBinding: RatingItemBinding, data: LuckyDrawItem, payloads: MutableList<Any>
    ) {
        // The payload contents are not inspected; any payload updates only the marker.
        if (selectedIndex == items.indexOf(data)) {
            viewBinding.image.setImageResource(R.drawable.rating_selected)
        } else {
            viewBinding.image.setImageResource(R.drawable.rating_unselected)
        }
    }
}
