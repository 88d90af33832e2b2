/*
 * Binds AdItem entries into wallet item views and keeps track of one selected row. A click stores
 * the row's position in selectedIndex and passes the item to the listener. bindItem then styles
 * the row as selected or normal, chooses a status label from the item's flags, and shows the
 * amount divided by 100.
 */
package app.dialog2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.StringHelper
import app.base.BaseListAdapter
import app.permission.setVisible
import com.app.mobile.ui.core.R
import java.text.DecimalFormat
import RewardDialogViews.WalletV2ItemBinding

class WalletV2ListAdapter(context: Context, val listener: WithdrawItemCallback?) :
    BaseListAdapter<AdItem, WalletV2ItemBinding>(context) {

    /**
     * Starts at 0, so the first row is highlighted before any click. currentIndex and position
     * both read and write this same value.
     */
    var selectedIndex = 0

    // the selected item's index under the name the withdraw callbacks read it by
    var currentIndex: Int
        get() = selectedIndex
        set(value) {
            selectedIndex = value
        }

    fun submitList(list: List<AdItem>, reset: Boolean) = updateItems(list, reset)

    val position: Int get() = selectedIndex

    override fun createBinding(parent: ViewGroup, viewType: Int): WalletV2ItemBinding {
        return WalletV2ItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    private fun onItemClick(item: AdItem, view: View) {
        // indexOf returns the first equal element's position. It returns -1 if the item is not in
        // the list, and then no row matches the highlight check.
        selectedIndex = items.indexOf(item)
        listener?.onWalletItemClick(item)
    }

    override fun bindItem(viewBinding: WalletV2ItemBinding, data: AdItem) {
        val am = data.amount

        // Highlight the selected item
        if (selectedIndex == items.indexOf(data)) {
            viewBinding.container.setBackgroundResource(R.drawable.bg_wallet_item_selected)
            viewBinding.statusText.setTextColor(context.resources.getColor(R.color.wallet_status_selected))
            viewBinding.statusText.setBackground(context.resources.getDrawable(R.drawable.bg_wallet_status_selected))
        } else {
            viewBinding.container.setBackgroundResource(R.drawable.bg_wallet_item_normal)
            viewBinding.statusText.setTextColor(Color.parseColor(StringHelper.decode("", "")))
            viewBinding.statusText.setBackground(context.resources.getDrawable(R.drawable.bg_wallet_status_normal))
        }

        // Set status text based on item state
        when {
            // The when takes the first true branch, so locked beats completed, which beats
            // available or tagged. Comparing with == true makes a null flag count as false.
            data.locked == true -> {
                viewBinding.statusText.setVisible()
                viewBinding.statusText.text = StringHelper.decode("", "")
            }
            data.completed == true -> {
                viewBinding.statusText.setVisible()
                viewBinding.statusText.text = StringHelper.decode("", "")
            }
            data.available == true || data.tagged == true -> {
                viewBinding.statusText.setVisible()
                // Amounts above 30 raw units get a different label from smaller ones. The amount
                // text below uses the same threshold.
                if (am > 30) {
                    viewBinding.statusText.text = StringHelper.decode("", "")
                } else {
                    viewBinding.statusText.text = StringHelper.decode("", "")
                }
            }
            else -> {
                viewBinding.statusText.setVisible()
                viewBinding.statusText.text = StringHelper.decode("", "")
            }
        }

        // Update amount text
        if (am > 30) {
            // The raw amount is divided by 100, so 250 becomes 2.5 before it is formatted. Amounts
            // of 30 or less skip the pattern and use Float.toString, so 30 shows as "0.3".
            val amount = DecimalFormat(StringHelper.decode("", "")).format(am / 100f)
            viewBinding.amountText.text = amount
        } else {
            viewBinding.amountText.text = (am / 100f).toString()
        }

        // The click listener is set again on every bind so that a reused row reports its current
        // item.
        viewBinding.container.setOnClickListener { view -> onItemClick(data, view) }
    }
}
