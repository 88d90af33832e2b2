/*
 * Binds one task row of a day: its name, a progress bar and count, its reward, and a timeline made
 * of a dot with top and bottom lines. The action button's image, visibility and enabled state come
 * from comparing the task's day with currentDay, together with its progress and taskReceive flag.
 * A tap on the button goes to TaskCallback: onTaskRemoved for a finished task that has not been
 * received, otherwise onTaskUpdated. The first and last items, found by equality with items, get
 * their own top margin, divider and timeline handling.
 */
package com.mob.ui.brivelin

import neo.android.ctscroge.tjb.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseListAdapter
import app.dao.BriveLinDayTask
import app.permission.setGone
import app.permission.setVisible
import app.brivelin.TaskCallback
import app.ad.track.Strings
import BriveLinBindings.AdFragment

class BriveLinTaskAdapter(
    context: Context,
    private val currentDay: Int,
    private val briveLinDayTaskOption: TaskCallback
) : BaseListAdapter<BriveLinDayTask, AdFragment>(context) {

    override fun createBinding(
        parent: ViewGroup,
        viewType: Int
    ): AdFragment {
        return AdFragment.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
    }

    override fun bindItem(
        viewBinding: AdFragment,
        data: BriveLinDayTask
    ) {
        viewBinding.taskName.text = data.taskName
        // Integer percentage that truncates, so 2 of 3 gives 200 / 3 = 66.
        viewBinding.progressBar.progress =
            (data.taskProgressCurrent * 100 / data.taskProgressTotal)
        viewBinding.progressText.text = context.getString(
            R.string.novice_award_task_progress, data.taskProgressCurrent,
            data.taskProgressTotal
        )
        // Throughout bindItem a task counts as finished only when current equals total exactly.
        if (data.taskProgressCurrent == data.taskProgressTotal) {
            viewBinding.progressText.setTextColor(Color.WHITE)
        } else {
            viewBinding.progressText.setTextColor(
                Color.parseColor(
                    Strings.decode(
                        "",
                        ""
                    )
                )
            )
        }
        viewBinding.rewardText.text = context.getString(R.string.novice_award_task_reward, data.taskReward)
        // The last task has no divider below it, and the first task's name uses
        // item_first_top_margin instead of item_top_margin.
        viewBinding.divider.visibility = if (items.last() == data) View.GONE else View.VISIBLE
        (viewBinding.taskName.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            context.resources.getDimension(
                if (items.first() == data) com.app.mobile.ui.core.R.dimen.item_first_top_margin else com.app.mobile.ui.core.R.dimen.item_top_margin
            ).toInt()
        // With currentDay 3: day 4 is locked, day 3 at 1/2 shows go, day 2 at 1/2 shows makeup,
        // and day 2 at 2/2 not yet received shows claim.
        when {
            // A future day is locked whatever its progress, because this branch never looks at the
            // counts.
            data.day > currentDay -> {
                viewBinding.actionButton.isEnabled = false
                viewBinding.actionButton.setVisible()
                viewBinding.statusIcon.setGone()
                viewBinding.actionButton.setImageResource(R.drawable.novice_award_btn_locked)
            }

            data.day == currentDay -> {
                if (data.taskProgressCurrent == data.taskProgressTotal) {
                    // After the reward is received the button is hidden and disabled, and
                    // statusIcon takes its place.
                    if (data.taskReceive) {
                        viewBinding.actionButton.isEnabled = false
                        viewBinding.actionButton.setGone()
                        viewBinding.statusIcon.setVisible()
                    } else {
                        viewBinding.actionButton.isEnabled = true
                        viewBinding.actionButton.setVisible()
                        viewBinding.statusIcon.setGone()
                        viewBinding.actionButton.setImageResource(R.drawable.novice_award_btn_claim)
                    }
                } else {
                    viewBinding.actionButton.isEnabled = true
                    viewBinding.actionButton.setVisible()
                    viewBinding.statusIcon.setGone()
                    viewBinding.actionButton.setImageResource(R.drawable.novice_award_btn_go)
                }
            }

            else -> {
                // Same as today's case, except that an unfinished past task shows the makeup image
                // instead of go.
                if (data.taskProgressCurrent == data.taskProgressTotal) {
                    if (data.taskReceive) {
                        viewBinding.actionButton.isEnabled = false
                        viewBinding.actionButton.setGone()
                        viewBinding.statusIcon.setVisible()
                    } else {
                        viewBinding.actionButton.isEnabled = true
                        viewBinding.actionButton.setVisible()
                        viewBinding.statusIcon.setGone()
                        viewBinding.actionButton.setImageResource(R.drawable.novice_award_btn_claim)
                    }
                } else {
                    viewBinding.actionButton.isEnabled = true
                    viewBinding.actionButton.setVisible()
                    viewBinding.statusIcon.setGone()
                    viewBinding.actionButton.setImageResource(R.drawable.novice_award_btn_makeup)
                }
            }
        }
        // The listener does not check the day; a future task's button is disabled, so taps on it
        // do not reach here.
        viewBinding.actionButton.setOnClickListener {
            // A finished task that is not yet received gets its reward, otherwise the task is opened
            if (data.taskProgressCurrent == data.taskProgressTotal && !data.taskReceive) {
                briveLinDayTaskOption.onTaskRemoved(data)
            } else {
                // The flag is true only for an unfinished task from a past day, the makeup case.
                // For example, with currentDay 3, day 2 at 1/2 passes true and day 3 at 1/2 passes
                // false.
                briveLinDayTaskOption.onTaskUpdated(
                    data,
                    data.day < currentDay && data.taskProgressCurrent != data.taskProgressTotal
                )
            }
        }
        // The timeline dot marks finished tasks apart from unfinished ones, whatever the day.
        if (data.taskProgressCurrent == data.taskProgressTotal) {
            viewBinding.dotImage.setImageResource(R.drawable.novice_award_dot_done)
        } else {
            viewBinding.dotImage.setImageResource(R.drawable.novice_award_dot_todo)
        }
        // Both lines are set visible first, so only the checks below decide which line is hidden.
        // The first task drops its top line, the last task drops its bottom line, and a day with a
        // single task drops both.
        viewBinding.topLine.setVisible()
        viewBinding.bottomLine.setVisible()
        if (items.first() == data) {
            viewBinding.topLine.setGone()
        }
        if (items.last() == data) {
            viewBinding.bottomLine.setGone()
        }
    }

}
