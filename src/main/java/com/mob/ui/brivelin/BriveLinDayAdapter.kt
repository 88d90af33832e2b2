/*
 * Shows one row per day, where each entry pairs a day number with that day's tasks. The row holds
 * a title, a lock overlay and a nested task list. Each row position gets one BriveLinTaskAdapter,
 * created on its first bind and refilled on every later bind. Every nested adapter shares this
 * adapter's currentDay and callback, so task taps from any day reach the same TaskCallback.
 */
package com.mob.ui.brivelin

import neo.android.ctscroge.tjb.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.dao.BriveLinDayTask
import app.brivelin.TaskCallback
import BriveLinBindings.BriveLinDayBinding

class BriveLinDayAdapter(
    context: Context,
    private val currentDay: Int,
    private val briveLinDayTaskOption: TaskCallback
) :
    BaseListAdapter<Map.Entry<Int, List<BriveLinDayTask>>, BriveLinDayBinding>(
        context
    ) {

    // Task adapters cached by the position of their day in the list
    private val adapters by lazy { mutableMapOf<Int, BriveLinTaskAdapter>() }

    override fun createBinding(
        parent: ViewGroup,
        viewType: Int
    ): BriveLinDayBinding {
        return BriveLinDayBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
    }

    /**
     * The lock is shown only for days after currentDay: with currentDay 3, day 2 and day 3 hide
     * lockView, and day 5 shows it.
     */
    override fun bindItem(
        viewBinding: BriveLinDayBinding,
        data: Map.Entry<Int, List<BriveLinDayTask>>
    ) {
        // 设置天数标题
        viewBinding.title.text = context.getString(R.string.novice_award_day_title, data.key)

        // 设置锁定状态
        viewBinding.lockView.visibility = if (currentDay >= data.key) View.GONE else View.VISIBLE

        // The cache key is the entry's index in items found by indexOf, so an adapter follows the
        // row position, not the day number.
        if (adapters[items.indexOf(data)] == null) {
            val adapter = BriveLinTaskAdapter(
                context,
                currentDay, briveLinDayTaskOption
            )
            adapters[items.indexOf(data)] = adapter
        }
        // the day's tasks as they are now, also for a cached adapter
        adapters[items.indexOf(data)]?.updateItems(data.value, true)

        // The nested list always gets the adapter that was just refilled.
        viewBinding.taskList.adapter = adapters[items.indexOf(data)]
    }

}
