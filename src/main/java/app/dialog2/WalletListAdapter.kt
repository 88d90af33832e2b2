/*
 * Shows a list of AdItem rows as wallet entries and tracks one selected row by its index in the
 * adapter's items. bindItem styles each row as selected or normal by comparing that index with the
 * item's position, picks the badge and the progress value from the item's loading, error and
 * active flags, and formats the progress as a number. Clicking a row stores its index in
 * selectedPosition and then passes the item to the optional callback. The properties position,
 * currentIndex, itemKey and selectedIndex all read the same selectedPosition field.
 */
package app.dialog2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ad.track.Strings
import app.base.BaseListAdapter
import app.databinding.WalletListItemBinding as WalletItemBinding
import com.app.mobile.ui.core.R
import app.permission.setVisible
import app.permission.setGone

class WalletListAdapter(
    context: Context,
    onWalletV2ListClickListener: WithdrawItemCallback?
) : BaseListAdapter<AdItem, WalletItemBinding>(context) {
    val clickListener: WithdrawItemCallback? = onWalletV2ListClickListener
    /**
     * Index into items of the selected row; it starts at 0, so the first row is styled as selected
     * until a click or selectedIndex changes it.
     */
    var selectedPosition = 0

    val position: Int get() = selectedPosition
    val currentIndex: Int get() = selectedPosition

    /**
     * Passes the list and the reset flag straight to updateItems.
     */
    fun setItems(list: List<AdItem>, reset: Boolean) = updateItems(list, reset)

    // the selected item's index under the name the page's callbacks read it by
    val itemKey: Int get() = selectedPosition
    var selectedIndex: Int
        get() = selectedPosition
        set(value) {
            selectedPosition = value
        }
    override fun createBinding(parent: ViewGroup, viewType: Int): WalletItemBinding {
        return WalletItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
    }

    override fun bindItem(viewBinding: WalletItemBinding, data: AdItem) {
        // indexOf matches by equals, so when items holds duplicates only the first of them can
        // equal selectedPosition.
        if (selectedPosition == items.indexOf(data)) {
            viewBinding.container.setBackgroundResource(R.drawable.bg_wallet_item_selected)
            viewBinding.percentText.setTextColor(context.resources.getColor(R.color.wallet_item_text_selected))
            viewBinding.labelText.setTextColor(context.resources.getColor(R.color.wallet_item_text_selected))
        } else {
            viewBinding.container.setBackgroundResource(R.drawable.bg_wallet_item_normal)
            viewBinding.percentText.setTextColor(context.resources.getColor(R.color.wallet_item_text_normal))
            viewBinding.labelText.setTextColor(context.resources.getColor(R.color.wallet_item_text_normal))
        }
        val progress: Int
        if (data.isLoading) {
            viewBinding.badgeText.setGone()
            progress = data.progress
        } else if (data.hasError) {
            viewBinding.badgeText.setVisible()
            viewBinding.badgeText.text = Strings.StringHelper.decode("", "")
            progress = data.progress
        } else {
            // Finished items always show 100 hundredths, which the formatting below turns into 1.
            progress = 100
            if (data.isActive || data.isChecked) {
                viewBinding.badgeText.setVisible()
                viewBinding.badgeText.text = Strings.StringHelper.decode("", "")
            } else {
                viewBinding.badgeText.setVisible()
                viewBinding.badgeText.text = Strings.StringHelper.decode("", "")
            }
        }
        // progress is stored in hundredths; whole values are shown without a fraction
        if (progress % 100 == 0) {
            viewBinding.percentText.text = (progress / 100).toString()
        } else {
            // For example, a progress of 250 becomes 2.5 here, while 300 takes the branch above
            // and shows 3.
            viewBinding.percentText.text = (progress / 100f).toString()
        }
        viewBinding.container.setOnClickListener { view: View ->
            onItemClick(
                this@WalletListAdapter,
                data,
                view
            )
        }
    }

    companion object {
        private fun onItemClick(adapter: WalletListAdapter, item: AdItem, view: View) {
            // indexOf gives -1 for an item that is no longer in items, which leaves no row styled
            // as selected.
            adapter.selectedPosition = adapter.items.indexOf(item)
            if (adapter.clickListener != null) {
                adapter.clickListener.onItemClick(item)
            }
        }
    }
}
