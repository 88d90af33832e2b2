/*
 * Binds rows of WithdrawLevelData, each showing a level with its count and a rate followed by a
 * percent sign. The row the user currently falls into is highlighted by comparing
 * UserManager.showCount with that row's count and the next row's count. The base adapter supplies
 * items and context, and bindItem works out each row's position from items itself.
 */
package app.dialog2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.account.UserManager
import app.ad.track.StringHelper
import app.base.BaseListAdapter
import app.permission.setGone
import databinding.LevelItemBinding

class LevelAdapter(context: Context) : BaseListAdapter<WithdrawLevelData, LevelItemBinding>(context) {
    override fun bindItem(viewBinding: LevelItemBinding, item: WithdrawLevelData) {
        viewBinding.levelText.text = "" + item.level + " (" + item.count + ""
        viewBinding.rateText.text = item.rate.toString() + "%"
        if (UserManager.showCount >= item.count) {
            // Each indexOf call scans items by equality, so an item equal to an earlier one takes
            // the earlier one's position.
            if (items.indexOf(item) != this@LevelAdapter.items.size -1 && UserManager.showCount < this@LevelAdapter.items[items.indexOf(item) +1].count) {
                viewBinding.levelText.setTextColor(Color.parseColor(StringHelper.decode(
                    "",
                    ""
                )))
                viewBinding.rateText.setTextColor(Color.parseColor(StringHelper.decode(
                    "",
                    ""
                )))
            } else if (items.indexOf(item) == this@LevelAdapter.items.size -1 ) {
                viewBinding.levelText.setTextColor(Color.parseColor(StringHelper.decode(
                    "",
                    ""
                )))
                viewBinding.rateText.setTextColor(Color.parseColor(StringHelper.decode(
                    "",
                    ""
                )))
            }
        }
        // With counts 0, 10 and 50 and a showCount of 12, the 0 row fails because 12 is not below
        // 10. The 10 row passes because 12 is below 50, and the last row fails because 12 is below
        // 50. The last row has no next row, so reaching its count alone highlights it, and only it
        // hides its divider.
        if (items.indexOf(item) == this@LevelAdapter.items.size - 1) {
            viewBinding.divider.setGone()
            if (UserManager.showCount >= item.count) {
                viewBinding.levelText.highLightTextView()
                viewBinding.rateText.highLightTextView()
            }
        } else if (UserManager.showCount >= item.count && UserManager.showCount< this@LevelAdapter.items[items.indexOf(item) +1].count) {
            viewBinding.levelText.highLightTextView()
            viewBinding.rateText.highLightTextView()
        }
    }

    /**
     * This is a member extension, so it can only be called inside the adapter.
     */
    fun TextView.highLightTextView() {
        this.setTextColor(Color.parseColor(StringHelper.decode(
            "",
            ""
        )))
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): LevelItemBinding {
        return LevelItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }
}
