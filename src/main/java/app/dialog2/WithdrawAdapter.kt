/*
 * Lists WalletItemData rows with their coin amounts, and a row's withdraw button is enabled only
 * when its remain equals 1. A tap is refused with a toast while any earlier row still has remain
 * 1, so withdrawals go in list order. After a withdrawal, consumeFlaggedItem finds the item by its
 * flag, subtracts its needViewCount from AdViewCountStore's daily count, marks it used and returns
 * the next row.
 */
package app.dialog2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.databinding.WalletItemBinding
import app.permission.ToastUtil
import app.permission.roundFloat
import com.app.mobile.ui.core.R
import app.ad.track.StringHelper

class WithdrawAdapter(
    context: Context,
    private val withdrawClickListener: WalletItemCallback?
) : BaseListAdapter<WalletItemData?, WalletItemBinding>(context) {

    override fun createBinding(
        parent: ViewGroup,
        viewType: Int
    ): WalletItemBinding {
        return WalletItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
    }

    override fun bindItem(viewBinding: WalletItemBinding, data: WalletItemData?) {
        // Coins are shown in units of 10000, passed to roundFloat with 1, so 25000 gives 2.5, and
        // a null item or coin counts as 0.
        viewBinding.coinText.text = context.getString(
            R.string.Btt7202ttBt,
            roundFloat((data?.coin?:0).toFloat() / 10000f, 1).toString()
        )
        viewBinding.remainText.text = context.getString(R.string.Btt7ttt5B, data?.coin);
        viewBinding.withdrawButton.setOnClickListener {
            // an enabled item further up the list has to be withdrawn first
            var enabledBefore = 0
            // For an item not in the list, indexOf gives -1, so the loop is skipped and the click
            // goes to the listener.
            val index = items.indexOf(data)
            if (index > 0) {
                for (position in 0 until index) {
                    if (items[position]?.remain == 1) {
                        enabledBefore++
                    }
                }
            }
            if (enabledBefore > 0) {
                ToastUtil.showText(StringHelper.decode("", ""))
            } else {
                withdrawClickListener?.onWalletItem(data)
            }
        }
        // The button image and enabled state are set on every bind, so recycled rows never keep an
        // earlier row's state.
        if (data?.remain == 1){
            viewBinding.withdrawButton.setImageResource(R.drawable.Iqq9qI343qq)
            viewBinding.withdrawButton.isEnabled = true;
            viewBinding.checkIcon.setImageResource(R.drawable.Ieee97Iee)
        } else {
            viewBinding.withdrawButton.setImageResource(R.drawable.Iqqq9I242qq)
            viewBinding.withdrawButton.isEnabled = false
        }
    }

    // the wallet config's items, shown anew
    fun submitList(list: List<WalletItemData>?) = updateItems(list ?: emptyList(), true)

    fun setItems(list: List<WalletItemData>, isReset: Boolean) = updateItems(list, isReset)

    // a withdrawn item: its videos are used up and it can't be withdrawn again
    fun updateItems(flag: String?) = consumeFlaggedItem(flag)

    /**
     * A null flag matches the first item whose additional or flag is null. If nothing matches, 0
     * views are consumed and the count is left as it was.
     */
    fun consumeFlaggedItem(flag: String?) : WalletItemData?{
        return try {
            val item = items.firstOrNull { it?.additional?.flag == flag }
            val i = item?.additional?.needViewCount ?:0
            AdViewCountStore.consumeAdViewCount(i)
            // Setting remain to 0 and rebinding that row disables its button, so the same item
            // cannot be withdrawn twice.
            item?.remain = 0
            item?.let {
                notifyItemChanged(items.indexOf(item))
            }

            // With 3 items, a match at index 1 returns items[2], and a match at index 2 returns
            // null. With no match, indexOf gives -1, so the first row is returned.
            if (items.size <= items.indexOf(item) + 1) null
            else items[items.indexOf(item) + 1];
        }catch (exception: Exception){
            null
        }
    }

}
