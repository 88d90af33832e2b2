/*
 * Shows each PageItem as a section header row, with the item's integer status choosing its icons,
 * text color and label. Status 1 selects the available resources, 2 the opened ones, and any other
 * value the locked ones. bindItem applies these mappings and wires the right icon's click to the
 * optional listener, which receives the item's needTimes.
 */
package com.mireto.mobile.ui.pwheel

import app.base.BaseListAdapter
import app.binding.SectionHeaderBinding
import app.grid.decor.OnTreasureBoxClickListener
import app.grid.decor.PageItem
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class TreasureBoxAdapter(
    context: Context,
    private val treasureBoxListener: OnTreasureBoxClickListener?
) : BaseListAdapter<PageItem, SectionHeaderBinding>(context) {

    fun getBoxIcon(status: Int): Int {
        return when (status) {
            1 -> R.drawable.ic_treasure_box_available
            2 -> R.drawable.ic_treasure_box_opened
            else -> R.drawable.ic_treasure_box_locked
        }
    }

    fun getLeftIcon(status: Int): Int {
        return when (status) {
            1 -> R.drawable.ic_treasure_left_available
            2 -> R.drawable.ic_treasure_left_opened
            else -> R.drawable.ic_treasure_left_locked
        }
    }

    /**
     * Statuses 1 and 2 share the enabled background, and any other value, including 0, gets the
     * disabled one.
     */
    fun getButtonBackground(status: Int): Int {
        return when (status) {
            1 -> R.drawable.bg_treasure_button_enabled
            2 -> R.drawable.bg_treasure_button_enabled
            else -> R.drawable.bg_treasure_button_disabled
        }
    }

    fun getTextColorRes(status: Int): Int {
        return when (status) {
            1 -> R.color.treasure_text_available
            2 -> R.color.treasure_text_opened
            else -> R.color.treasure_text_locked
        }
    }

    /**
     * Only status 0 puts the needTimes count into the format string, while statuses 1 and 2 ignore
     * needTimes.
     */
    fun getStatusText(status: Int, needTimes: Int): String {
        return when (status) {
            0 -> context.resources.getString(R.string.treasure_need_times, needTimes)
            1 -> context.resources.getString(R.string.treasure_available)
            2 -> context.resources.getString(R.string.treasure_opened)
            else -> context.resources.getString(R.string.treasure_need_times)
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): SectionHeaderBinding {
        return SectionHeaderBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: SectionHeaderBinding, data: PageItem) {

        viewBinding.leftIcon.setImageResource(getLeftIcon(data.status))
        viewBinding.rightIcon.setImageResource(getBoxIcon(data.status))

        viewBinding.titleText.text = getStatusText(data.status, data.needTimes)
        viewBinding.titleText.setTextColor(context.resources.getColor(getTextColorRes(data.status)))
        viewBinding.rightIcon.setOnClickListener {
            handleBoxClick(data, it)
        }
        // Only status 1 leaves the icon enabled, so for status 2 the disabled icon does not
        // deliver the click set above.
        viewBinding.rightIcon.isEnabled = (data.status == 1)
    }

    private fun handleBoxClick(item: PageItem, view: View) {
        // Nothing is sent when the adapter was built without a listener.
        treasureBoxListener?.onTreasureBoxClick(item.needTimes)
    }

    // The boxes as the wheel's model lists them
    fun submitList(list: List<PageItem>) = updateItems(list, true)
}
