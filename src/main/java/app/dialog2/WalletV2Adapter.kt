/*
 * Renders the wallet's withdrawal options and tracks which one is chosen. selectedPosition starts
 * at 0 when WalletManager reports binding done, and at -1 otherwise. bindItem compares it with
 * each item's index to pick the selected or normal background. A tap stores the tapped item's
 * index and passes the item to the optional WithdrawItemCallback. Amounts are kept in hundredths.
 * The ad callback later reads selectedPosition to choose which item to withdraw.
 */
package app.dialog2

import app.base.BaseListAdapter
import RewardDialogViews.WalletItemBinding
import app.ad.track.Strings.StringHelper
import com.app.mobile.ui.core.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.permission.setVisible
import app.permission.setGone

/**
 * V2 钱包提现项列表适配器（提现项选中/渲染）。
 */
class WalletV2Adapter(
    context: Context,
    val clickListener: WithdrawItemCallback?
) : BaseListAdapter<AdItem, WalletItemBinding>(context) {

    /**
     * reset is passed unchanged to BaseListAdapter.updateItems, which decides what it does.
     */
    fun setItems(list: List<AdItem>, reset: Boolean) = updateItems(list, reset)

    /**
     * Evaluated once, when the adapter is built; later changes to the binding state do not move
     * it.
     */
    var selectedPosition = if (WalletManager.instance.isBindingDone()) 0 else -1

    override fun createBinding(parent: ViewGroup, viewType: Int): WalletItemBinding {
        val binding = WalletItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding
    }

    /**
     * Matching uses items.indexOf(data), which returns the first equal item, so equal items share
     * that first item's index.
     */
    override fun bindItem(viewBinding: WalletItemBinding, data: AdItem) {
        // Set selected or unselected background
        if (selectedPosition == items.indexOf(data)) {
            viewBinding.container.setBackgroundResource(R.drawable.bg_withdraw_item_selected)
        } else {
            viewBinding.container.setBackgroundResource(R.drawable.bg_withdraw_item_normal)
        }

        // Amount: the item's own amount when completed or received, otherwise 100;
        // the tip is shown only when locked or pending
        val amount: Int
        // Completed is tested first, so the received branch runs only for items that are not
        // completed. Both branches show the item's own amount and hide the tip.
        if (data.isCompleted) {
            val ownerView = viewBinding.tipText
            ownerView.setGone()
            amount = data.amount
        } else if (data.isReceived) {
            val ownerView = viewBinding.tipText
            ownerView.setGone()
            amount = data.amount
        } else {
            if (data.isLocked || data.isPending) {
                val ownerView = viewBinding.tipText
                ownerView.setVisible()
                viewBinding.tipText.text = StringHelper.decode("", "")
            } else {
                val ownerView = viewBinding.tipText
                ownerView.setGone()
            }
            // Every item that is neither completed nor received displays 100 hundredths, which the
            // formatting below prints as "1".
            amount = 100
        }

        // Format amount: if divisible by 100, show integer; else show as float
        if (amount % 100 == 0) {
            // For example, 500 hundredths gives 5, shown as "5".
            val divided = amount / 100
            viewBinding.amountText.text = divided.toString()
        } else {
            // For example, 150 gives 1.5f, shown as "1.5", and 105 gives "1.05".
            val floatValue = amount.toFloat() / 100.0f
            viewBinding.amountText.text = floatValue.toString()
        }

        // Click listener
        val itemView = viewBinding.container
        itemView.setOnClickListener { view: View ->
            // Update selected position
            selectedPosition = items.indexOf(data)
            // Call listener if available
            clickListener?.onItemClick(data)
        }
    }
}
